/*
 * Shows the loading dialog uncancellable, dismisses it, then shows it cancellable, and checks the
 * cancelable flag after each show.
 */
package com.norrerix.maintenance.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialog blocks cancelling only for as long as the show that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogHelperTest {

    @Test
    public void aDialogOnceShownUncancellableCanBeCancelledWhenShownAgainWithADelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogHelper helper = new LoadingDialogHelper(activity, "Loading");

        // false asks for an uncancellable dialog.
        helper.show(false, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked only after the main looper has run, so any change the helper posts there has
        // taken effect.
        assertFalse(shadowOf(dialog).isCancelable());
        helper.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        helper.show(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog was captured after the first show, so this passes only if the helper shows
        // that same dialog again.
        assertTrue(shadowOf(dialog).isCancelable());
    }
}

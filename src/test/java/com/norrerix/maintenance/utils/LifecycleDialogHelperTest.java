package com.norrerix.maintenance.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A dialog asked for while the screen is in the background shows when the screen comes back. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleDialogHelperTest {

    @Test
    public void showsADialogOnlyOnceTheScreenIsStarted() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        LifecycleDialogHelper helper = new LifecycleDialogHelper(activity.getSupportFragmentManager());
        activity.getLifecycle().addObserver(helper);
        DialogFragment dialog = new DialogFragment();

        helper.show(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());

        // asked again while it shows, it is left as it is
        helper.show(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
    }
}

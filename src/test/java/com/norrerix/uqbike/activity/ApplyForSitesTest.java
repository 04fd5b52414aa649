/*
 * Walks a logged-in user from the main map's help menu to the station application screen, then
 * moves its map to pick a spot. It checks that a blank reason is refused and that a real reason
 * reaches the server with the picked coordinates. The address line follows the map's centre: first
 * the lakeside position set by switchOn(), then the spot the map is dragged to.
 */
package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.idle;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.server;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static com.norrerix.uqbike.activity.MapSteps.map;
import static com.norrerix.uqbike.activity.MapSteps.tap;
import static com.norrerix.uqbike.activity.MapSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.norrerix.uqbike.R;
import com.norrerix.uqbike.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for a new station at a spot picked on the map, from the main map's help menu. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForSitesTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void anApplicationNeedsAReasonAndIsSentForThePickedSpot() {
        TestDevice.loginAs("13820000003");
        MainActivity main = open(MainActivity.Companion.createIntent(app()));
        tap(main, R.id.image_customer_service);
        // The help menu is a dialog, so its apply-station item is looked up in the latest dialog,
        // not in the activity.
        waitUntil("the help menu", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_apply_station).performClick();
        Intent intent = nextScreen();
        assertEquals(ApplyForSitesActivity.class.getName(), intent.getComponent().getClassName());
        Activity apply = open(intent);
        waitUntil("the address of my spot", () -> text(apply, R.id.text_address)
                .equals("Nanshan Road, Shangcheng District, Hangzhou (near Lakeside Ferry Pier)"));

        // The user drags the map towards the lake and gives no reason.
        map(apply).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.2460, 120.1510)));
        waitUntil("the address of the picked spot", () -> text(apply, R.id.text_address)
                .equals("Longjing Road, Xihu District, Hangzhou (near West Lake)"));
        ((EditText) apply.findViewById(R.id.edit_apply_reason)).setText("   ");
        // A reason of spaces only counts as empty: the toast asks for a reason and the screen
        // stays open.
        tap(apply, R.id.btn_submit);
        assertEquals("Enter a reason", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());

        ((EditText) apply.findViewById(R.id.edit_apply_reason)).setText("Bikes pile up by the boats");
        // Lets 500 ms pass before the submit button is tapped a second time.
        idle(500);
        tap(apply, R.id.btn_submit);
        waitUntil("the application received", () -> "Application received".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(apply.isFinishing());
        // The server logs longitude before latitude: the camera's LatLng(30.2460, 120.1510)
        // appears as 120.151,30.246, followed by the user and, after a colon, the reason.
        assertTrue(server().log().toString(), server().log().stream().anyMatch(line ->
                line.startsWith("park point asked for at 120.151,30.246 by user") && line.endsWith(": Bikes pile up by the boats")));
    }
}

/*
 * Each test asks AGeoSearch to reverse-geocode one point, then runs the main looper so any answer
 * reaches the callback, which records it into addresses.
 */
package com.norrerix.maintenance.map.gaode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norrerix.tbituser.map.bean.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Applying for a site: the point picked on the map is named by its address. */
@RunWith(RobolectricTestRunner.class)
public class AGeoSearchTest {
    private final List<String> addresses = new ArrayList<>();
    /**
     * The callback joins the success flag and the address into one string, so a single assertion
     * checks both.
     */
    private final AGeoSearch search = new AGeoSearch(RuntimeEnvironment.getApplication(), (success, address) -> addresses.add(success + " " + address));

    @Test
    public void namesThePointByTheNearestPlace() {
        search.reverseGeoCode(new LatLng(31.2330, 121.4750));
        // Nothing is recorded until the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, addresses.size());
        // Only the start is compared, so text after the address does not matter; the message shows
        // the actual string on failure.
        assertTrue(addresses.get(0), addresses.get(0).startsWith("true Renmin Avenue, Huangpu District, Shanghai"));
    }

    @Test
    public void aDestroyedSearchAnswersNothing() {
        search.reverseGeoCode(new LatLng(31.2330, 121.4750));
        // Destroyed before the looper runs, so the answer still pending must not reach the
        // callback.
        search.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(addresses.isEmpty());
    }
}

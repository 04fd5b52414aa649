/*
 * Tests LocationModel.INSTANCE under Robolectric by listening for the "LOCATION_UPDATE" event as a
 * Screen that Apollo delivers to and that counts each delivery. Before each test the Screen is
 * bound and fine location is granted; after it, the Screen is unbound. runAScreen mirrors one
 * screen's life: onStart, then draining the main looper, then onStop. One test puts a GPS fix on
 * the shadow LocationManager and checks the kept position and a single announcement; the other
 * gives no fix and checks that nothing changes.
 */
package com.norrerix.uqbike.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.annotations.Receive;
import com.lsxiao.apollo.core.contract.ApolloBinder;
import com.norrerix.uqbike.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The user's position: while a screen is started, the device's fix is kept and announced to the screens. */
@RunWith(RobolectricTestRunner.class)
public class LocationModelTest {
    public static class Screen {
        /**
         * Counts how many times Apollo delivered the event to this receiver, so a test can assert
         * on exactly one or zero deliveries.
         */
        int updates;

        @Receive("LOCATION_UPDATE")
        public void onLocationUpdate() {
            updates++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Screen screen = new Screen();
    private ApolloBinder binder;

    @Before
    public void setUp() {
        TestDevice.closeScreens();
        // The binder is kept so tearDown can unbind this Screen, which stops it collecting events
        // from later tests.
        binder = Apollo.bind(screen);
        // Grants the permission to the Robolectric application, so each test runs with fine
        // location held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        binder.unbind();
    }

    private void runAScreen() {
        LocationModel.INSTANCE.onStart();
        // idle runs every task already queued on the main looper before onStop, so any work that
        // onStart posted there has run by the time the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        LocationModel.INSTANCE.onStop();
    }

    @Test
    public void publishesThePositionSetOnTheLocationManager() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2326);
        fix.setLongitude(121.4754);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes the fix the shadow LocationManager's newest location for the GPS
        // provider, which is what runAScreen can pick up.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        runAScreen();

        com.norrerix.uqbike.map.bean.Location position = LocationModel.INSTANCE.getLastLocation();
        assertEquals(31.2326, position.getLatitude(), 1e-9);
        assertEquals(121.4754, position.getLongitude(), 1e-9);
        // The radius is expected to be the fix's accuracy of 8 metres.
        assertEquals(8f, position.getRadius(), 0);
        // The expected city follows from the coordinates, which lie in central Shanghai.
        assertEquals("Shanghai", position.getCity());
        // Exactly one announcement is expected, because the screen was started and stopped once.
        assertEquals(1, screen.updates);
    }

    @Test
    public void aFailedFixIsNeitherKeptNorAnnounced() {
        // LocationModel.INSTANCE is shared by both tests, so the position kept before this run may
        // come from the other test; it is captured instead of being assumed null.
        com.norrerix.uqbike.map.bean.Location before = LocationModel.INSTANCE.getLastLocation();

        runAScreen();

        // assertSame requires the very same object, so a new position stored in its place would
        // fail even if its values were equal.
        assertSame(before, LocationModel.INSTANCE.getLastLocation());
        assertEquals(0, screen.updates);
    }
}

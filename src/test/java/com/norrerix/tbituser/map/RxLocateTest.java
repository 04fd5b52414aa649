/*
 * Checks that the shared RxLocate instance answers a one-shot location request with the phone's
 * GPS fix.
 */
package com.norrerix.tbituser.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.map.bean.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

/** The shared locator answers a request with the phone's position. */
@RunWith(RobolectricTestRunner.class)
public class RxLocateTest {

    @Test
    public void locatesThePhone() {
        shadowOf(TestDevice.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Enables the GPS provider and feeds it the lakeside fix before the request subscribes.
        TestDevice.locate(TestDevice.LAT, TestDevice.LNG);
        TestObserver<Location> fixes = RxLocate.Companion.getInstance(TestDevice.app()).requestDisposableLocation().test();
        // Runs the pending main-looper tasks so the answer can reach the observer before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TestDevice.LAT, fixes.values().get(0).getLatitude(), 1e-9);
    }
}

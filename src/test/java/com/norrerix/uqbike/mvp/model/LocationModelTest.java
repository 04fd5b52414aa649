package com.norrerix.uqbike.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.annotations.Receive;
import com.lsxiao.apollo.core.contract.ApolloBinder;
import com.norrerix.maintenance.utils.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.android.schedulers.AndroidSchedulers;

/** The user's position: while a screen is started, the device's fix is kept and announced to the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationModelTest {
    public static class Screen {
        int updates;

        @Receive("LOCATION_UPDATE")
        public void onLocationUpdate() {
            updates++;
        }
    }

    @Test
    public void publishesThePositionSetOnTheLocationManager() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.INSTANCE.init(app);
        Apollo.init(AndroidSchedulers.mainThread(), app);
        Screen screen = new Screen();
        ApolloBinder binder = Apollo.bind(screen);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2326);
        fix.setLongitude(121.4754);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        LocationModel.INSTANCE.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        LocationModel.INSTANCE.onStop();
        binder.unbind();

        com.norrerix.uqbike.map.bean.Location position = LocationModel.INSTANCE.getLastLocation();
        assertEquals(31.2326, position.getLatitude(), 1e-9);
        assertEquals(121.4754, position.getLongitude(), 1e-9);
        assertEquals(8f, position.getRadius(), 0);
        assertEquals("Shanghai", position.getCity());
        assertEquals(1, screen.updates);
    }
}

/*
 * AMap stand-in for the location client (a device): between startLocation and stopLocation it
 * reads the newest last-known fix of Android's LocationManager (which a Robolectric run sets through
 * ShadowLocationManager) once at once and then on the option's interval, on the main thread, and
 * hands it to the listener; the address and city are those of the nearest place in the place list.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(read());
            handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation read() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return new AMapLocation(null, 12);
        }
        if (best == null) return new AMapLocation(null, 13);
        AMapLocation location = new AMapLocation(best, 0);
        PlaceList.Place place = PlaceList.near(best.getLatitude(), best.getLongitude());
        if (place != null) {
            location.address = place.address + ", " + place.city;
            location.city = place.city;
        }
        return location;
    }
}

package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.idle;
import static com.norrerix.uqbike.TestDevice.markers;

import android.app.Activity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.norrerix.uqbike.TestDevice;

import java.util.ArrayList;
import java.util.List;

/** What the map tests do on the phone: tap, read a text, and read or touch the screen's map. */
final class MapSteps {
    private MapSteps() {
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(200);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static AMap map(Activity screen) {
        return TestDevice.find(screen.getWindow().getDecorView(), MapView.class).getMap();
    }

    /** The visible markers of the map that stand for things of one type (bikes, park points...). */
    static <T> List<T> onMap(Activity screen, Class<T> type) {
        List<T> things = new ArrayList<>();
        for (Marker marker : markers(screen)) {
            if (type.isInstance(marker.getObject())) things.add(type.cast(marker.getObject()));
        }
        return things;
    }

    static Marker markerOf(Activity screen, Object thing) {
        for (Marker marker : markers(screen)) {
            if (thing.equals(marker.getObject())) return marker;
        }
        throw new AssertionError("no marker for " + thing);
    }
}

package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.idle;
import static com.norrerix.uqbike.TestDevice.markers;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.mvp.model.LocationModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;

/** What the map tests do on the phone: open screens and close them after, tap, read the map's layers. */
final class MapSteps {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The app's location model outlives a test, but the screens an earlier test left started, and its
     * location client, do not: start it afresh, as a phone does when its first screen starts.
     */
    MapSteps() {
        try {
            Field count = LocationModel.class.getDeclaredField("startCount");
            Field running = LocationModel.class.getDeclaredField("disposable");
            count.setAccessible(true);
            running.setAccessible(true);
            ((AtomicInteger) count.get(null)).set(0);
            Disposable old = (Disposable) running.get(null);
            if (old != null) old.dispose();
            running.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen an intent names, as Android would, and lets it load. */
    <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            opened.add(0, controller);
            idle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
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

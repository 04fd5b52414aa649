package com.norrerix.uqbike;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.norrerix.maintenance.network.RetrofitClient;
import com.norrerix.stub.server.StandInServer;
import com.norrerix.uqbike.bean.BikeState;
import com.norrerix.uqbike.mvp.model.AuthCodeModel;
import com.norrerix.uqbike.mvp.model.UserModel;
import com.norrerix.uqbike.network.ApiService;

import io.reactivex.Observable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The phone the app runs on in the tests: the stand-in server it talks to, its permissions, its
 * position, time passing on its main thread, and what its screens show.
 */
public final class TestDevice {

    /** A spot on the lakeside, a few metres from Lakeside Station and its bikes. */
    public static final double LAT = 30.2603;
    public static final double LNG = 120.1603;

    /** Screens opened by open(), closed by the next switchOn() if a test left them open. */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** The app's own client to the server, while dropRequests() stands in front of it. */
    private static ApiService connected;

    private TestDevice() {
    }

    /** The stand-in server, started before the app first reads its base URL. */
    public static StandInServer server() {
        return StandInServer.shared();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Puts the server back to its seed, logs the app out (its models outlive a test, as on a phone
     * that keeps running), grants the permissions the app asks for and puts the phone at the lakeside.
     */
    public static void switchOn() {
        closeScreens();
        if (connected != null) {
            RetrofitClient.Companion.setClient(connected);
            connected = null;
        }
        server().reset();
        UserModel.INSTANCE.logout();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        locate(LAT, LNG);
    }

    /**
     * Closes the screens the last test left open, so their lifecycle observers (location updates)
     * stop as when a user leaves them.
     */
    public static void closeScreens() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself is past these steps
            }
        }
        OPEN.clear();
    }

    /**
     * The phone's connection drops the next {@code times} requests that {@code caller} makes through the
     * app's client method {@code call}, until the next switchOn(). Gives the count of those calls, dropped or not.
     */
    public static AtomicInteger dropRequests(String call, Class<?> caller, int times) {
        ApiService client = RetrofitClient.Companion.getClient();
        if (connected == null) connected = client;
        AtomicInteger calls = new AtomicInteger();
        RetrofitClient.Companion.setClient((ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class<?>[] {ApiService.class}, (proxy, method, args) -> {
                    if (method.getName().equals(call) && Arrays.stream(new Throwable().getStackTrace())
                            .anyMatch(frame -> frame.getClassName().startsWith(caller.getName()))
                            && calls.incrementAndGet() <= times) {
                        return Observable.error(new IOException("connection dropped"));
                    }
                    try {
                        return method.invoke(client, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        return calls;
    }

    public static void locate(double lat, double lng) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Lets the main thread run, and the app's background requests answer, for a while. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main thread until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next screen the app started, waiting for it. */
    public static Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitUntil("a screen to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as Android would, and lets it load. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            OPEN.add(controller);
            idle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates a screen that open() opened, as turning the phone does, and gives the new instance. */
    public static <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : OPEN) {
            if (controller.get() == screen) {
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError("not open: " + screen);
    }

    /** Logs in through the app's own models, with the code the server sent to the phone. */
    public static void loginAs(String phone) {
        boolean[] sent = new boolean[1];
        AuthCodeModel.INSTANCE.sendAuthCode(phone).subscribe(u -> { }, e -> { }, () -> sent[0] = true);
        waitUntil("the auth code", () -> sent[0]);
        boolean[] done = new boolean[1];
        UserModel.INSTANCE.login(phone, server().lastAuthCode(phone), LAT, LNG)
                .subscribe(u -> done[0] = true, e -> { throw new AssertionError(e); });
        waitUntil("the login", () -> done[0]);
    }

    /** The texts a user sees on a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in a view and its children, e.g. a dialog's window. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The visible markers on the screen's map. */
    public static List<Marker> markers(Activity activity) {
        List<Marker> markers = new ArrayList<>();
        MapView map = find(activity.getWindow().getDecorView(), MapView.class);
        if (map != null) {
            for (Marker marker : map.getMap().getMapScreenMarkers()) {
                if (marker.isVisible()) {
                    markers.add(marker);
                }
            }
        }
        return markers;
    }

    /** The bikes shown as markers on the screen's map. */
    public static List<BikeState> bikesOnMap(Activity activity) {
        List<BikeState> bikes = new ArrayList<>();
        for (Marker marker : markers(activity)) {
            if (marker.getObject() instanceof BikeState) {
                bikes.add((BikeState) marker.getObject());
            }
        }
        return bikes;
    }

    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

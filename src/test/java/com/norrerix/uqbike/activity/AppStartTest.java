package com.norrerix.uqbike.activity;

import static com.norrerix.uqbike.TestDevice.app;
import static com.norrerix.uqbike.TestDevice.bikesOnMap;
import static com.norrerix.uqbike.TestDevice.nextScreen;
import static com.norrerix.uqbike.TestDevice.open;
import static com.norrerix.uqbike.TestDevice.texts;
import static com.norrerix.uqbike.TestDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norrerix.uqbike.TestDevice;
import com.norrerix.uqbike.bean.BikeState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app's start, as a user starts it: the launcher the manifest declares, the splash, then the
 * main screen with the map of what the stand-in server holds near the phone. It prints what each
 * screen shows (the README's start command runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestDevice.switchOn();
    }

    @Test
    public void theLauncherLeadsToTheMapOfNearbyBikes() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = open(launch);
        print(splash);
        assertTrue(texts(splash).contains("v2.1.0"));

        Intent next = nextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = open(next);
        waitUntil("the nearby bikes on the map", () -> bikesOnMap(main).size() == 3);
        print(main);

        Set<String> numbers = new TreeSet<>();
        for (BikeState bike : bikesOnMap(main)) {
            numbers.add(bike.getUserCode());
        }
        // The seed's bikes within 500 m of the lakeside; 100000003 stands a kilometre away.
        assertEquals(Set.of("100000001", "100000002", "100000004"), numbers);
        // The analytics SDK starts with its companion library on board, so it has nothing to complain of.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("   " + text);
        }
        List<BikeState> bikes = bikesOnMap(screen);
        if (!bikes.isEmpty()) {
            System.out.println("   map: " + bikes.size() + " bikes nearby");
        }
    }
}

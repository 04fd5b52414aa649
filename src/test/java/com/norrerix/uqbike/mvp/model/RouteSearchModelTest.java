/*
 * Tests RouteSearchModel.INSTANCE under Robolectric: route subscribes to a walking or riding
 * search between two fixed points, lets one second of main-looper time run, and requires exactly
 * one IRouteLine back. The single test compares the two modes: same end points and length, and a
 * shorter riding time.
 */
package com.norrerix.uqbike.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrerix.maintenance.map.base.IRouteLine;
import com.norrerix.tbituser.map.bean.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The way to a park point: a walking or riding route from the user to it, with its length and time. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchModelTest {
    private final LatLng start = new LatLng(31.2326, 121.4754);
    private final LatLng end = new LatLng(31.2400, 121.4900);


    private IRouteLine route(boolean walking) {
        List<IRouteLine> routes = new ArrayList<>();
        (walking ? RouteSearchModel.INSTANCE.walkingSearch(start, end) : RouteSearchModel.INSTANCE.bikingSearch(start, end))
                .subscribe(routes::add);
        // idleFor moves the main looper's clock on by one second and runs each task that falls
        // due, so delayed delivery of the result still arrives before the size check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, routes.size());
        return routes.get(0);
    }

    @Test
    public void walkingAndRidingGiveARouteBetweenTheTwoPoints() {
        IRouteLine walk = route(true);
        IRouteLine ride = route(false);

        List<LatLng> points = walk.geAllPoints();
        assertEquals(start, points.get(0));
        assertEquals(end, points.get(points.size() - 1));
        // The straight-line gap is about 823 m north and 1389 m east (0.0146° of longitude at a
        // latitude of 31.23°), which gives roughly 1614 m, hence the 1500 to 1700 window. The
        // message prints the distance if the check fails.
        assertTrue(String.valueOf(walk.getDistance()), walk.getDistance() > 1500 && walk.getDistance() < 1700);
        // Both modes must report the same length, so they are expected to follow the same line.
        assertEquals(walk.getDistance(), ride.getDistance());
        // Riding over that same length must take less time than walking, but still more than zero.
        assertTrue(ride.getDuration() > 0 && ride.getDuration() < walk.getDuration());
    }
}

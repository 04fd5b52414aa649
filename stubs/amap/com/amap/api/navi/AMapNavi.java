/*
 * AMap navigation stand-in (route calculation on AMap's servers): a route is the straight line from
 * start to end, with its great-circle length and a time from a speed for the mode (walk 1.2 m/s,
 * ride 4 m/s, drive 10 m/s). It becomes getNaviPath() and the listeners hear of it on the main
 * thread a server's round trip (ROUND_TRIP_MS of the main looper's clock) after the call returns.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AMapNavi {
    public static final long ROUND_TRIP_MS = 300;

    private static AMapNavi instance;
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath naviPath;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, 1.2);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, 4);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return from != null && to != null && !from.isEmpty() && !to.isEmpty() && calculate(from.get(0), to.get(0), 10);
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to, double metersPerSecond) {
        if (from == null || to == null) return false;
        double meters = PlaceList.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        AMapNaviStep step = new AMapNaviStep(Arrays.asList(from, to), (int) Math.round(meters), (int) Math.round(meters / metersPerSecond));
        AMapNaviPath path = new AMapNaviPath(Collections.singletonList(step));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            naviPath = path;
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onCalculateRouteSuccess(new AMapCalcRouteResult());
        }, ROUND_TRIP_MS);
        return true;
    }
}

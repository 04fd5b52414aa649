/*
 * AMap stand-in for route planning (AMap's servers): a route is the straight line from start to
 * end, with its great-circle length and a time from a speed for the mode (walk 1.2 m/s, ride
 * 4 m/s, drive 10 m/s); answered on the main thread a server's round trip after the call returns, with
 * code 1000.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * This stub keeps only the start and end and ignores the mode, the points to pass and the
         * polygons and road to avoid, while AMap plans the drive with them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        WalkStep step = step(new WalkStep(), query.fromAndTo, 1.2);
        WalkRouteResult result = new WalkRouteResult(path(new WalkPath(), step));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) listener.onWalkRouteSearched(result, 1000);
        }, AMapNavi.ROUND_TRIP_MS);
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        RideStep step = step(new RideStep(), query.fromAndTo, 4);
        RideRouteResult result = new RideRouteResult(path(new RidePath(), step));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) listener.onRideRouteSearched(result, 1000);
        }, AMapNavi.ROUND_TRIP_MS);
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        DriveStep step = step(new DriveStep(), query.fromAndTo, 10);
        DriveRouteResult result = new DriveRouteResult(path(new DrivePath(), step));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, 1000);
        }, AMapNavi.ROUND_TRIP_MS);
    }

    private static <S extends RouteStep> S step(S step, FromAndTo fromAndTo, double metersPerSecond) {
        LatLonPoint a = fromAndTo.from, b = fromAndTo.to;
        step.polyline = Arrays.asList(a, b);
        step.distance = (float) PlaceList.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        step.duration = (float) Math.round(step.distance / metersPerSecond);
        return step;
    }

    private static <S extends RouteStep, P extends RoutePath<S>> List<P> path(P path, S step) {
        path.steps = Collections.singletonList(step);
        path.distance = step.distance;
        path.duration = (long) step.duration;
        return Collections.singletonList(path);
    }
}

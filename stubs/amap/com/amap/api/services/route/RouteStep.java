/* AMap stand-in: the shared part of a walk, ride or drive step (a polyline, its length in metres and time in seconds). */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public abstract class RouteStep {
    List<LatLonPoint> polyline;
    float distance, duration;

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }
}

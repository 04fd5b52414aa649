/* AMap stand-in: the shared part of a walk, ride or drive path (its steps, length in metres and time in seconds). */
package com.amap.api.services.route;

import java.util.List;

public abstract class RoutePath<S extends RouteStep> {
    List<S> steps;
    float distance;
    long duration;

    public List<S> getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}

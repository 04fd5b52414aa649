/* AMap navigation stand-in: a calculated navigation route (its steps, length in metres, time in seconds). */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<AMapNaviStep> steps;

    public AMapNaviPath(List<AMapNaviStep> steps) {
        this.steps = steps;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public int getAllLength() {
        int sum = 0;
        for (AMapNaviStep s : steps) sum += s.getLength();
        return sum;
    }

    public int getAllTime() {
        int sum = 0;
        for (AMapNaviStep s : steps) sum += s.getTime();
        return sum;
    }
}

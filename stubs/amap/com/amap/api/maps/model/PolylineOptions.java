/* AMap stand-in: the settings a polyline is added with. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points enter only through setPoints, which copies the list; the AMap SDK's PolylineOptions also
 * has add and addAll.
 */
public class PolylineOptions {
    List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10, zIndex;
    boolean visible = true;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}

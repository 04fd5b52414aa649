/* AMap stand-in: what a polyline and a polygon on the map share (points, z-index, visibility), and remove(). */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * setPoints, setZIndex and setVisible only store values here, while on an AMap map the overlay is
 * redrawn.
 */
public abstract class Shape {
    private final List<Object> overlays;
    private List<LatLng> points;
    private float zIndex;
    private boolean visible;

    Shape(List<LatLng> points, float zIndex, boolean visible, List<Object> overlays) {
        this.overlays = overlays;
        this.points = new ArrayList<>(points);
        this.zIndex = zIndex;
        this.visible = visible;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        overlays.remove(this);
    }
}

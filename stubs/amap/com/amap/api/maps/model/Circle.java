/* AMap stand-in: a circle on the map, kept with its settings; remove() takes it off the map. */
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
    private final List<Object> overlays;
    private LatLng center;
    private double radius;
    private int fillColor, strokeColor;
    private float strokeWidth;

    public Circle(CircleOptions o, List<Object> overlays) {
        this.overlays = overlays;
        center = o.center;
        radius = o.radius;
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * The setters here only change the stored field and nothing is redrawn, unlike AMap, where
     * changing a circle updates it on the map.
     */
    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void remove() {
        overlays.remove(this);
    }
}

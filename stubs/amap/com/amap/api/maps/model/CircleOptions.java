/* AMap stand-in: the settings a circle is added with (radius in metres). */
package com.amap.api.maps.model;

public class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth = 10, zIndex;
    int strokeColor = 0xff000000, fillColor;
    boolean visible = true;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public double getRadius() {
        return radius;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }
}

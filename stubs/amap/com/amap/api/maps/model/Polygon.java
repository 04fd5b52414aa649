/* AMap stand-in: a polygon on the map, kept with its settings; remove() takes it off the map. */
package com.amap.api.maps.model;

import java.util.List;

/**
 * Setters only store the value and nothing is redrawn, unlike an AMap polygon.
 */
public class Polygon extends Shape {
    private int fillColor, strokeColor;
    private float strokeWidth;

    public Polygon(PolygonOptions o, List<Object> overlays) {
        super(o.points, o.zIndex, o.visible, overlays);
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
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
}

/* AMap stand-in: a polyline on the map, kept with its settings; remove() takes it off the map. */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline extends Shape {
    private int color;
    private float width;

    public Polyline(PolylineOptions o, List<Object> overlays) {
        super(o.points, o.zIndex, o.visible, overlays);
        color = o.color;
        width = o.width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}

package com.norrerix.tbituser.map.base;

import com.norrerix.tbituser.map.bean.LatLng;

/**
 * Handle returned by IBaseMap.createCircle; setters change the drawn circle. Declared in Java, so
 * Kotlin callers may use both the getter/setter and the property form.
 */
public interface CircleWrapper extends IProvider {

    LatLng getCenter();

    void setCenter(LatLng center);

    /**
     * Radius in metres.
     */
    double getRadius();

    void setRadius(double radius);

    int getFillColor();

    void setFillColor(int color);

    int getStrokeColor();

    void setStrokeColor(int color);

    float getStrokeWidth();

    void setStrokeWidth(float width);

    void remove();
}

/*
 * Declares each option of a circle that has not been drawn yet as a setter with a matching getter
 * that reads the set value back.
 */
package com.norrerix.tbituser.map.base;

import com.norrerix.tbituser.map.bean.LatLng;

/**
 * Circle options passed to IBaseMap.createCircle. Each setter returns CircleOptionWrapper, so
 * calls can be chained.
 */
public interface CircleOptionWrapper extends IProvider {

    CircleOptionWrapper setCenter(LatLng latLng);

    LatLng getCenter();

    CircleOptionWrapper setRadius(double radius);

    double getRadius();

    CircleOptionWrapper setStrokeWidth(float width);

    float getStrokeWidth();

    CircleOptionWrapper setStrokeColor(int color);

    int getStrokeColor();

    CircleOptionWrapper setFillColor(int color);

    int getFillColor();

    CircleOptionWrapper setZIndex(float zIndex);

    float getZIndex();

    CircleOptionWrapper setVisible(boolean visible);

    boolean isVisible();
}

package com.norrerix.tbituser.map.base;

import com.norrerix.tbituser.map.bean.LatLng;

/**
 * Handle returned by IBaseMap.createMarker. Declared in Java, so Kotlin callers may use both the
 * getter/setter and the property form.
 */
public interface MarkerWrapper extends IProvider {

    float getAlpha();

    void setAlpha(float alpha);

    String getId();

    LatLng getPosition();

    void setPosition(LatLng latLng);

    float getRotation();

    void setRotation(float rotation);

    String getSnippet();

    void setSnippet(String snippet);

    /**
     * Any object the app keeps on the marker, e.g. the bike or park point it shows.
     */
    Object getExtraInfo();

    void setExtraInfo(Object info);

    String getTitle();

    void setTitle(String title);

    float getZIndex();

    void setZIndex(float zIndex);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isFlat();

    void setFlat(boolean flat);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isInfoWindowShown();

    void showInfoWindow();

    void hideInfoWindow();

    void setAnchor(float u, float v);

    void setIcon(IBitmapDescriptor iconDescriptor);

    void remove();
}

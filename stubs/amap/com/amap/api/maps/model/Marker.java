/*
 * AMap stand-in: a marker on the map, kept with all its settings (drawn by nothing). remove()
 * takes it off the map's overlay list; getIcon() is a stand-in addition for tests.
 */
package com.amap.api.maps.model;

import java.util.List;

/**
 * Setters such as setPosition, setVisible and setIcon only store the value and nothing is redrawn,
 * whereas on an AMap map the change shows at once.
 */
public class Marker {
    private static int count;
    private final List<Object> overlays;
    private final String id = "Marker" + ++count;
    private float alpha, anchorU, anchorV, rotateAngle, zIndex;
    private boolean draggable, flat, visible, infoWindowShown;
    private BitmapDescriptor icon;
    private LatLng position;
    private String snippet, title;
    private Object object;

    public Marker(MarkerOptions o, List<Object> overlays) {
        this.overlays = overlays;
        alpha = o.alpha;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        rotateAngle = o.rotateAngle;
        zIndex = o.zIndex;
        draggable = o.draggable;
        flat = o.flat;
        visible = o.visible;
        icon = o.icon;
        position = o.position;
        snippet = o.snippet;
        title = o.title;
    }

    public String getId() {
        return id;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * showInfoWindow and hideInfoWindow only flip the flag isInfoWindowShown reads; the AMap SDK
     * opens or closes the marker's info window on the map.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        overlays.remove(this);
    }
}

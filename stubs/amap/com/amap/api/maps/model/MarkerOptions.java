/* AMap stand-in: the settings a marker is added with. */
package com.amap.api.maps.model;

/**
 * Only one icon is kept here; the AMap SDK's MarkerOptions can also take a list of icons to cycle
 * through.
 */
public class MarkerOptions {
    float alpha = 1, anchorU = 0.5f, anchorV = 1, rotateAngle, zIndex;
    boolean draggable, flat, visible = true;
    BitmapDescriptor icon;
    LatLng position;
    String snippet, title;

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public boolean isVisible() {
        return visible;
    }
}

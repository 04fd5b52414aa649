/* AMap stand-in: where the map's camera looks (target, zoom level, bearing in degrees). */
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom, tilt, bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}

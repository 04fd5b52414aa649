/*
 * AMap stand-in: camera moves to a point, a zoom level, or the bounds of points (the zoom that fits
 * them into width x height pixels less the padding, on 256-pixel Web Mercator tiles).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * This move and zoomTo store the zoom exactly as given, without AMap's clamp to the map's zoom
     * range, so an out-of-range level stays in the camera.
     */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(target, zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(from.target, zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                LatLng sw = bounds.southwest, ne = bounds.northeast;
                double south = y(sw.latitude), north = y(ne.latitude);
                LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh((south + north) / 2))),
                        (sw.longitude + ne.longitude) / 2);
                double spanX = (ne.longitude - sw.longitude) / 360, spanY = (north - south) / (2 * Math.PI);
                double zoom = Math.min(fit(width - 2 * padding, spanX), fit(height - 2 * padding, spanY));
                float z = Double.isInfinite(zoom) ? from.zoom : (float) Math.max(3, Math.min(20, zoom));
                return new CameraPosition(center, z, from.tilt, from.bearing);
            }
        };
    }

    private static double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + s) / (1 - s));
    }

    private static double fit(int pixels, double span) {
        return pixels <= 0 || span <= 0 ? Double.POSITIVE_INFINITY : Math.log(pixels / (256 * span)) / Math.log(2);
    }
}

/* AMap stand-in: the point a reverse geocoding asks about. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}

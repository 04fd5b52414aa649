/* AMap stand-in: receives the location client's fixes. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

/* AMap stand-in: how the map's my-location layer shows (kept, not drawn). */
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type;
    private boolean show = true;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.show = show;
        return this;
    }
}

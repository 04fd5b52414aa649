/*
 * AMap stand-in: a fix from the location client. Error code 0 is a fix; 12 means no location
 * permission and 13 no fix from any provider. Location type 1 is satellite, 5 any other provider.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    private final int errorCode;
    String address, city;

    AMapLocation(Location fix, int errorCode) {
        super(fix != null ? fix : new Location("lbs"));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}

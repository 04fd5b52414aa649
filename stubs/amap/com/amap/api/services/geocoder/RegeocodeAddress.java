/* AMap stand-in: an address found by reverse geocoding. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}

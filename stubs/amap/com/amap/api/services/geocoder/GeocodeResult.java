/* AMap stand-in: the answer type of forward geocoding, which the app never asks for. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

/* AMap stand-in: a camera move, applied to the camera position the map has. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition from);
}

/*
 * Wraps an AMap BitmapDescriptor; provide returns it untyped for AMap-specific code to cast.
 */
package com.norrerix.tbituser.map.gaode

import com.amap.api.maps.model.BitmapDescriptor
import com.norrerix.tbituser.map.base.IBitmapDescriptor

class ABitmapDescriptor(private val bitmapDescriptor: BitmapDescriptor):IBitmapDescriptor{
    override fun provide(): Any {
        return bitmapDescriptor
    }
}

/*
 * Defines reverse geocoding: a coordinate goes in, and the place name comes back through the
 * listener.
 */
package com.norrerix.maintenance.map.base

import com.norrerix.maintenance.map.listener.GeoSearchListener
import com.norrerix.tbituser.map.bean.LatLng

interface IGeoSearch {
    val listener: GeoSearchListener?

    //根据坐标查询位置名称
    fun reverseGeoCode(latLng: LatLng)

    fun destroy()
}

/*
 * Adapts an AMap Poi to PoiWrapper: the id and name are read at construction, the position is
 * built once on first read, and provide returns the wrapped Poi.
 */
package com.norrerix.maintanenceplus.map.gaode

import com.amap.api.maps.model.Poi
import com.norrerix.maintanenceplus.map.base.PoiWrapper
import com.norrerix.tbituser.map.bean.LatLng

class APoiWrapper(private val poi: Poi) : PoiWrapper {

    override val id: String = poi.poiId

    override val name: String = poi.name

    override val position by lazy {
        val coordinate = poi.coordinate
        LatLng(coordinate.latitude, coordinate.longitude)
    }

    override fun provide(): Any {
        return poi
    }
}

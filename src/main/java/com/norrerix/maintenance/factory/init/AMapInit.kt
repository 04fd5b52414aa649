package com.norrerix.maintenance.factory.init

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.MapView
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.gaode.AMap

/**
 * Puts an AMap MapView, filling the parent, into parent and returns the map facade over it.
 */
object AMapInit {

    fun createMap(parent: ViewGroup, savedInstanceState: Bundle?): IBaseMap {
        val mapView = MapView(parent.context)
        mapView.id = View.generateViewId()
        parent.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return AMap(parent, mapView.id, savedInstanceState)
    }
}

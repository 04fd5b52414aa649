/*
 * Adapts an AMap navigation RouteOverLay to the RouteOverlayWrapper interface. It forwards the
 * add, remove and zoom calls unchanged, and turns each IBitmapDescriptor into the raw bitmap the
 * overlay uses for its start and end points.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.navi.view.RouteOverLay
import com.norrerix.maintenance.map.base.RouteOverlayWrapper
import com.norrerix.tbituser.map.base.IBitmapDescriptor

class ARouteOverlayWrapper(private val overlay: RouteOverLay): RouteOverlayWrapper {
    override fun addToMap() {
        overlay.addToMap()
    }

    override fun removeFromMap() {
        overlay.removeFromMap()
    }

    override fun zoomToSpan() {
        overlay.zoomToSpan()
    }

    override fun setStartMarker(bitmapDescriptor: IBitmapDescriptor) {
        // provide() must return an AMap BitmapDescriptor, or this cast throws ClassCastException.
        overlay.setStartPointBitmap((bitmapDescriptor.provide() as BitmapDescriptor).bitmap)
    }

    override fun setTerminalMarker(bitmapDescriptor: IBitmapDescriptor) {
        overlay.setEndPointBitmap((bitmapDescriptor.provide() as BitmapDescriptor).bitmap)
    }
}

/*
 * Controls a drawn route: set its start and end markers, add it to or remove it from the map, and
 * zoom to its span.
 */
package com.norrerix.maintenance.map.base

import com.norrerix.tbituser.map.base.IBitmapDescriptor

interface RouteOverlayWrapper {

    fun setStartMarker(bitmapDescriptor: IBitmapDescriptor)

    fun setTerminalMarker(bitmapDescriptor: IBitmapDescriptor)

    fun addToMap()

    fun removeFromMap()

    fun zoomToSpan()
}

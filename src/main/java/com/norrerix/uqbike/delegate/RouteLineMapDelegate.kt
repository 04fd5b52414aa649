/*
 * Keeps at most one route overlay on the current map. Both changing the map and setting a new
 * route remove the old overlay first.
 */
package com.norrerix.uqbike.delegate

import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.maintenance.map.base.RouteOverlayWrapper
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.uqbike.delegate.interfaces.IMapDelegate

class RouteLineMapDelegate : IMapDelegate {

    private var map: IBaseMap? = null
    private var routeOverlay: RouteOverlayWrapper? = null

    override fun setMap(map: IBaseMap?) {
        if (this.map == map) {
            return
        }

        clean()
        this.map = map
    }

    override fun fitMapView() {
        routeOverlay?.zoomToSpan()
    }

    fun setRouteLine(routeLine: IRouteLine) {
        clean()
        // If no map is set, no overlay is created and routeOverlay stays null.
        routeOverlay = map?.createRouteOverlay(routeLine)?.also {
            it.addToMap()
        }
    }

    fun clean() {
        routeOverlay?.removeFromMap()
        routeOverlay = null
    }
}

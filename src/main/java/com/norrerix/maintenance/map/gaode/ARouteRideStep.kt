/*
 * Wraps one AMap RideStep as an IRouteStep and turns its polyline into LatLng way points.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.services.route.RideStep
import com.norrerix.maintenance.map.base.IRouteStep
import com.norrerix.tbituser.map.bean.LatLng

class ARouteRideStep(private val step: RideStep):IRouteStep {
    /**
     * The points are converted once and cached. A null polyline gives an empty list, so wayPoints
     * is never null.
     */
    private val points by lazy { step.polyline?.map { LatLng(it.latitude, it.longitude) }?: listOf() }
    override fun provide(): Any {
        return step
    }

    override val distance: Int
        get() = step.distance.toInt()

    override val duration: Int
        get() = step.duration.toInt()

    override val wayPoints: List<LatLng>
        get() = points
}

/*
 * Wraps an AMap RidePath as an IRouteLine and builds its full point list by joining the way points
 * of each step, with every step wrapped as an ARouteRideStep.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.services.route.RidePath
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.tbituser.map.bean.LatLng

class ARouteRideLine(private val path: RidePath):IRouteLine {
    /**
     * The steps are wrapped once, on first use. A path with null steps yields an empty list, so
     * geAllPoints returns no points instead of failing.
     */
    private val steps by lazy {path.steps?.map { ARouteRideStep(it) }?: listOf() }
    override fun provide(): Any {
        return path
    }

    override val distance: Int
        get() = path.distance.toInt()

    override val duration: Int
        get() = path.duration.toInt()

    override fun geAllPoints(): List<LatLng> {
        return steps.flatMap { it.wayPoints }
    }
}

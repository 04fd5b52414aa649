/*
 * Adapts an AMap walking route to IRouteLine, wrapping each step in ARouteWalkStep and joining
 * their points into one list.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.services.route.WalkPath
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.tbituser.map.bean.LatLng

class ARouteWalkLine(private val path: WalkPath) : IRouteLine {

    private val steps by lazy { path.steps?.map { ARouteWalkStep(it) } ?: emptyList() }

    override fun provide(): Any = path

    override val distance: Int get() = path.distance.toInt()

    override val duration: Int get() = path.duration.toInt()

    /**
     * Adds each step's points in step order; a route whose step list is null gives an empty list.
     */
    override fun geAllPoints(): List<LatLng> {
        val points = mutableListOf<LatLng>()
        steps.forEach {
            points.addAll(it.wayPoints)
        }
        return points
    }
}

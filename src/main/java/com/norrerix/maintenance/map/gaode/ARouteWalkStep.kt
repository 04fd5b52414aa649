/*
 * Adapts one AMap walking step to IRouteStep. It converts the step's polyline to this app's LatLng
 * type once, on first read, and exposes distance and duration as Ints.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.services.route.WalkStep
import com.norrerix.maintenance.map.base.IRouteStep
import com.norrerix.tbituser.map.bean.LatLng

class ARouteWalkStep(private val step: WalkStep) : IRouteStep {

    private val points by lazy {
        step.polyline?.map { point ->
            LatLng(point.latitude, point.longitude)
        } ?: emptyList()
    }

    override fun provide(): Any = step

    override val distance: Int get() = step.distance.toInt()

    override val duration: Int get() = step.duration.toInt()

    override val wayPoints: List<LatLng> get() = points
}

package com.norrerix.maintenance.map.gaode

import com.amap.api.services.route.WalkStep
import com.norrerix.maintenance.map.base.IRouteStep
import com.norrerix.tbituser.map.bean.LatLng

/**
 * Wraps one walking step; its polyline is converted once and reused.
 */
class ARouteWalkStep(private val step: WalkStep) : IRouteStep {

    private val points by lazy {
        // A null polyline yields an empty point list.
        step.polyline?.map { point ->
            LatLng(point.latitude, point.longitude)
        } ?: emptyList()
    }

    override fun provide(): Any = step

    override fun getDistance(): Int = step.distance.toInt()

    override fun getDuration(): Int = step.duration.toInt()

    override fun getWayPoints(): List<LatLng> = points
}

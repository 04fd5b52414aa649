/*
 * Adapts one AMap driving step to IRouteStep, converting its length and time to integers.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.services.route.DriveStep
import com.norrerix.maintenance.map.base.IRouteStep
import com.norrerix.tbituser.map.bean.LatLng

class ARouteDriveStep(private val step: DriveStep) : IRouteStep {

    private val points by lazy {
        // Converted once and cached; a null polyline yields an empty list.
        step.polyline?.map { LatLng(it.latitude, it.longitude) } ?: emptyList<LatLng>()
    }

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

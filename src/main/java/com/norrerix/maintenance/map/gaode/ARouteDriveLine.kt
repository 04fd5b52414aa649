/*
 * Adapts an AMap driving path to IRouteLine, giving its length and time as integers and its
 * geometry as one point list.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.services.route.DrivePath
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.tbituser.map.bean.LatLng

class ARouteDriveLine(private val path: DrivePath) : IRouteLine {

    private val steps by lazy {
        // Each step is wrapped once on first use, and a null step list gives an empty route.
        path.steps?.map { ARouteDriveStep(it) } ?: emptyList()
    }

    override fun provide(): Any {
        return path
    }

    override val distance: Int
        get() = path.distance.toInt()

    override val duration: Int
        get() = path.duration.toInt()

    override fun geAllPoints(): List<LatLng> {
        val points = mutableListOf<LatLng>()
        steps.forEach {
            points.addAll(it.wayPoints)
        }
        return points
    }
}

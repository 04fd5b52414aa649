/*
 * Adapts an AMap navigation path to IRouteLine, reading length and time directly and gathering
 * points from its wrapped steps.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.navi.model.AMapNaviPath
import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.tbituser.map.bean.LatLng

class ARouteLine(private val naviPath: AMapNaviPath) : IRouteLine {

    private val steps by lazy {
        naviPath.steps?.map { ARouteStep(it) } ?: emptyList()
    }

    override fun provide(): Any {
        return naviPath
    }

    override val distance: Int
        get() = naviPath.allLength

    override val duration: Int
        get() = naviPath.allTime

    override fun geAllPoints(): List<LatLng> {
        // Joins each step's points in order into a new list, so steps of 3 and 4 points give 7.
        val points = mutableListOf<LatLng>()
        steps.forEach {
            points.addAll(it.wayPoints)
        }
        return points
    }
}

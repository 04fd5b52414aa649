/*
 * Wraps one AMap navigation step as an IRouteStep and passes its length and time through as the
 * distance and duration.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.navi.model.AMapNaviStep
import com.norrerix.maintenance.map.base.IRouteStep
import com.norrerix.tbituser.map.bean.LatLng

class ARouteStep(private val step:AMapNaviStep):IRouteStep {
    /**
     * The coordinates are converted once, on first access. Null coords give an empty list rather
     * than null.
     */
    private val points by lazy { step.coords?.map { LatLng(it.latitude, it.longitude) }?: listOf() }
    override fun provide(): Any {
        return step
    }

    override val distance: Int
        get() = step.length

    override val duration: Int
        get() = step.time

    override val wayPoints: List<LatLng>
        get() = points

}

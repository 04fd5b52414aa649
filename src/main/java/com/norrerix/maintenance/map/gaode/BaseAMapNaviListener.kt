/*
 * Implements the AMap navigation listener interface with an empty body for each callback, so a
 * subclass can override only the events it handles. Nothing here keeps state or forwards calls, so
 * any behaviour comes from the subclass. Several callbacks are overloaded, and the SDK picks the
 * overload by argument type, so a subclass must override the exact signature it expects to
 * receive.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.autonavi.tbt.TrafficFacilityInfo

/**
 * The class is open rather than abstract, so it can also be instantiated directly as a listener
 * that ignores every event.
 */
open class BaseAMapNaviListener: AMapNaviListener {

    override fun onInitNaviFailure() {
    }

    override fun notifyParallelRoad(p0: Int) {
    }

    /**
     * This is one of three OnUpdateTrafficFacility overloads: a single info object, an array, or
     * the tbt TrafficFacilityInfo type.
     */
    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {
    }

    override fun onInitNaviSuccess() {
    }

    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {
    }

    override fun onEndEmulatorNavi() {
    }

    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }

    override fun onGpsOpenStatus(p0: Boolean) {

    }

    override fun onArrivedWayPoint(p0: Int) {
    }

    override fun hideLaneInfo() {
    }

    override fun OnUpdateTrafficFacility(p0: TrafficFacilityInfo?) {
    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {
    }

    override fun onGetNavigationText(p0: Int, p1: String?) {
    }

    override fun showModeCross(p0: AMapModelCross?) {
    }

    override fun onStartNavi(p0: Int) {
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
    }

    /**
     * There are two failure overloads: this one takes the result object, and the other takes only
     * an int code.
     */
    override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {
    }

    override fun onCalculateRouteFailure(p0: Int) {
    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onArriveDestination() {
    }

    override fun onCalculateRouteSuccess(p0: IntArray?) {

    }

    override fun onNaviInfoUpdate(p0: NaviInfo?) {
    }

    /**
     * The two byte arrays are passed through untouched; none of the code shown reads them.
     */
    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {
    }

    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
    }

    override fun onTrafficStatusUpdate() {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onLocationChange(p0: AMapNaviLocation?) {

    }

    override fun onPlayRing(p0: Int) {
    }

    /**
     * Unlike the other callbacks, this parameter is declared non-null. Kotlin checks it on entry,
     * and an override must keep that type.
     */
    override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult) {

    }

    override fun showCross(p0: AMapNaviCross?) {
    }

    /**
     * The third argument comes after two camera infos and is not interpreted anywhere in the code
     * shown.
     */
    override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onNaviInfoUpdated(p0: AMapNaviInfo?) {
    }

    override fun hideModeCross() {
    }

    override fun hideCross() {

    }
}

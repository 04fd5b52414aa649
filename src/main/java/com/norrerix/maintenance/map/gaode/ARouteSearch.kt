/*
 * Runs walking, riding and driving route calculations through the shared AMapNavi instance and
 * reports each outcome to a single IRouteSearch.Callback. Every search method first stores its
 * callback and then starts the calculation. If that call returns false, failure is reported at
 * once; otherwise the navigation listener methods deliver the result later. Only the latest
 * callback is kept, so a new search redirects the result of any pending one to the newer caller.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviLatLng
import com.norrerix.maintenance.map.base.IRouteSearch
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.tbituser.map.bean.LatLng

object ARouteSearch : BaseAMapNaviListener(),IRouteSearch {

    private var callback:IRouteSearch.Callback? = null

    /**
     * The instance is created on the first search. Registering this object as a listener here
     * means it is added only once, and before any calculation can report back.
     */
    private val aMapNavi by lazy { AMapNavi.getInstance(ContextUtil.getContext()).also { it.addAMapNaviListener(this) } }

    override fun walkingSearch(
        start: LatLng,
        end: LatLng,
        callback: IRouteSearch.Callback
    ) {
        this.callback = callback
        val p1 = NaviLatLng(start.lat, start.lng)
        val p2 = NaviLatLng(end.lat, end.lng)
        if (!aMapNavi.calculateWalkRoute(p1, p2)) {
            callback.onSearchFailed()
        }
    }

    override fun bikingSearch(
        start: LatLng,
        end: LatLng,
        callback: IRouteSearch.Callback
    ) {
        this.callback = callback
        val p1 = NaviLatLng(start.lat, start.lng)
        val p2 = NaviLatLng(end.lat, end.lng)
        if (!aMapNavi.calculateRideRoute(p1, p2)) {
            callback.onSearchFailed()
        }
    }

    override fun drivingSearch(
        start: LatLng,
        end: LatLng,
        callback: IRouteSearch.Callback
    ) {
        this.callback = callback
        val p1 = NaviLatLng(start.lat, start.lng)
        val p2 = NaviLatLng(end.lat, end.lng)
        // Start and end are passed as one-element lists, with null and 0 for the remaining
        // arguments.
        if (!aMapNavi.calculateDriveRoute(mutableListOf(p1), mutableListOf(p2), null, 0)) {
            callback.onSearchFailed()
        }
    }


    override fun cancelSearch(callback: IRouteSearch.Callback) {
        // The callback is cleared only when it is the current one, so cancelling an older search
        // leaves a newer caller's callback in place.
        if (this.callback == callback) {
            this.callback = null
        }
    }

    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult) {
        // The route is read from aMapNavi.naviPath rather than from result. A null path counts as
        // a failure.
        val navi = aMapNavi.naviPath
        if (navi != null) {
            callback?.onSearchSuccess(ARouteLine(navi))
        } else {
            callback?.onSearchFailed()
        }
    }

    override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
        callback?.onSearchFailed()
    }
}

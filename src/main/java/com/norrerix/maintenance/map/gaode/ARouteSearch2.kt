/*
 * Runs walking, riding and driving searches through the AMap services RouteSearch, which answers
 * asynchronously through this object's OnRouteSearchListener methods. Each search stores its
 * callback and sends a query built from the start and end points. The matching listener method
 * then wraps the first returned path in that mode's line class, or reports failure. Only one
 * callback is held, so a later search redirects the results of any pending search to the newer
 * caller.
 */
package com.norrerix.maintenance.map.gaode

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.norrerix.maintenance.map.base.IRouteSearch
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.tbituser.map.bean.LatLng

object ARouteSearch2: RouteSearch.OnRouteSearchListener, IRouteSearch {
    private var callback: IRouteSearch.Callback? = null

    /**
     * The RouteSearch is created on the first search, with this object registered as its listener,
     * so every asynchronous result comes back to the methods below.
     */
    private val routeSearch by lazy { RouteSearch(ContextUtil.getContext()).also { it.setRouteSearchListener(this) } }

    override fun walkingSearch(
        start: LatLng,
        end: LatLng,
        callback: IRouteSearch.Callback
    ) {
        this.callback = callback
        val p1 = LatLonPoint(start.lat, start.lng)
        val p2 = LatLonPoint(end.lat, end.lng)
        val fromAndTo = RouteSearch.FromAndTo(p1, p2)
        val query = RouteSearch.WalkRouteQuery(fromAndTo)
        // Nothing fails here synchronously; success and failure both arrive only through
        // onWalkRouteSearched.
        routeSearch.calculateWalkRouteAsyn(query)
    }

    override fun bikingSearch(
        start: LatLng,
        end: LatLng,
        callback: IRouteSearch.Callback
    ) {
        this.callback = callback
        val p1 = LatLonPoint(start.lat, start.lng)
        val p2 = LatLonPoint(end.lat, end.lng)
        val fromAndTo = RouteSearch.FromAndTo(p1, p2)
        val query = RouteSearch.RideRouteQuery(fromAndTo)
        routeSearch.calculateRideRouteAsyn(query)
    }

    override fun drivingSearch(
        start: LatLng,
        end: LatLng,
        callback: IRouteSearch.Callback
    ) {
        this.callback = callback
        val p1 = LatLonPoint(start.lat, start.lng)
        val p2 = LatLonPoint(end.lat, end.lng)
        val fromAndTo = RouteSearch.FromAndTo(p1, p2)
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")
        routeSearch.calculateDriveRouteAsyn(query)
    }

    override fun cancelSearch(callback: IRouteSearch.Callback) {
        // Only a matching callback is cleared, which keeps a newer search's callback intact. A
        // result that arrives after cancellation finds callback null and is dropped without
        // notice.
        if (this.callback == callback) {
            this.callback = null
        }
    }

    // errorCode 1000 marks a successful search
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // Only the first path is used. A null result, null or empty paths, or any other errorCode
        // reports failure; for example, errorCode 1000 with an empty path list still fails.
        callback?.let {
            val path = result?.paths?.getOrNull(0)
            if (errorCode == 1000 && path != null) {
                it.onSearchSuccess(ARouteDriveLine(path))
            } else {
                it.onSearchFailed()
            }
        }
    }

    /**
     * Left empty because this object never issues a bus query.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
    }

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
        callback?.let {
            val path = result?.paths?.getOrNull(0)
            if (errorCode == 1000 && path != null) {
                it.onSearchSuccess(ARouteRideLine(path))
            } else {
                it.onSearchFailed()
            }
        }
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
        callback?.let {
            val path = result?.paths?.getOrNull(0)
            if (errorCode == 1000 && path != null) {
                it.onSearchSuccess(ARouteWalkLine(path))
            } else {
                it.onSearchFailed()
            }
        }
    }
}

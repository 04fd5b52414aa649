/*
 * Pairs a View and a Presenter for applying for sites: the Presenter is bound to this View through
 * BasePresenter<View>, takes coordinates for each request and returns a Cancellable, and the View
 * receives park points, geo lists and the outcome of the application.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.functions.Cancellable

interface ApplyForSitesContract {
    interface View : BaseView {
        fun onGetNearParkPointsSuccess(parkPoints: List<ParkPoint>)
        fun onGetNearGeoSuccess(geoList: List<Geo>)
        fun onApplySitesSuccess()
        /**
         * Only the failure path carries a message string; the success callback takes no arguments.
         */
        fun onApplySitesFailed(message: String)
    }
    interface Presenter : BasePresenter<View> {
        fun getNearParkPoints(lat: Double, lon: Double, radius: Int): Cancellable
        fun getNearGeo(lat: Double, lon: Double, radius: Int): Cancellable
        fun applyForSites(lat: Double, lon: Double, reason: String): Cancellable
    }
}

/*
 * Turns the callback-based route search of the active map factory into RxJava Observables for
 * walking, biking and driving routes. Each search creates a new route searcher and registers this
 * object as its callback. It then returns the one shared PublishSubject, limited to a single item,
 * and the callbacks push their result into that subject.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.map.base.IRouteLine
import com.norrerix.maintenance.map.base.IRouteSearch
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.config.FlavorConfig

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RouteSearchModel : IRouteSearch.Callback {

    private var publishSubject: PublishSubject<IRouteLine> = PublishSubject.create()

    /**
     * 步行路径搜索
     */
    fun walkingSearch(start: LatLng, end: LatLng): Observable<IRouteLine> {
        FlavorConfig.mapFactory.createRouteSearch().walkingSearch(start, end, this)
        // take(1) completes the subscriber after the first route, but the subject itself stays
        // open for later searches.
        return publishSubject.hide().take(1)
    }

    /**
     * 骑行路径搜索
     */
    fun bikingSearch(start: LatLng, end: LatLng): Observable<IRouteLine> {
        FlavorConfig.mapFactory.createRouteSearch().bikingSearch(start, end, this)
        return publishSubject.hide().take(1)
    }

    /**
     * 驾驶路径搜索
     */
    fun drivingSearch(start: LatLng, end: LatLng): Observable<IRouteLine> {
        FlavorConfig.mapFactory.createRouteSearch().drivingSearch(start, end, this)
        return publishSubject.hide().take(1)
    }

    override fun onSearchSuccess(routeLine: IRouteLine) {
        if (publishSubject.hasObservers() && !publishSubject.hasComplete()) {
            publishSubject.onNext(routeLine)
        }
    }

    override fun onSearchFailed() {
        if (publishSubject.hasObservers() && !publishSubject.hasComplete()) {
            publishSubject.onError(Throwable())
        }
        // A PublishSubject that has received onError is terminated, so a fresh one is created for
        // later searches.
        publishSubject = PublishSubject.create()
    }
}

/*
 * Finds parking points near a chosen spot, but only when that spot shares a geofence with the
 * rider's last known location. checkInGeo fetches the geofences around both places and reduces
 * them to one Boolean. getNearParkPoint filters on that Boolean: it calls onOutArea and stops when
 * it is false, and otherwise queries ParkPointModel. Errors from any request reach the view
 * through ErrHandler.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.NearParkPointContract
import com.norrerix.uqbike.mvp.model.GeoModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.ParkPointModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith

class NearParkPointPresenter(private val view: NearParkPointContract.View) : NearParkPointContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    override fun getView(): NearParkPointContract.View = view

    override fun onCreate() {
    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    /**
     * A false check result is dropped by the filter. In that case only onOutArea is called, and
     * neither the park point query nor onGetParkPointSuccess follows.
     */
    override fun getNearParkPoint(lat: Double, lon: Double, radius: Int): Cancellable =
            checkInGeo(lat, lon).filter {
                it
                        .also {
                            if (!it)
                                getView().onOutArea()
                        }
            }.flatMap {
                ParkPointModel.getNearParkPoints(lat, lon, radius)
            }.addToComposite(compositeDisposable)
                    .subscribeBy(
                            onError = {
                                ErrHandler.getErrMsg(it).let {
                                    getView().showErrMsg(it)
                                }
                            },
                            onNext = {
                                getView().onGetParkPointSuccess(it)
                            }
                    ).toCancelable()

    private fun checkInGeo(lat: Double, lon: Double): Observable<Boolean> {

        LocationModel.lastLocation.run {

            // Both lookups use the same 5000 radius. The destination lookup starts only after the
            // first list arrives, and zipWith pairs the two lists.
            return GeoModel.getNearGeo(this?.latitude, this?.longitude, 5000)   //先得到我的周围的地理围栏
                    .flatMap { list ->
                        Observable.just(list)
                                .zipWith(GeoModel.getNearGeo(lat, lon, 5000))
                    }
                    .map {
                        // The result is true when any destination geofence id matches an id around
                        // the rider. For example, rider ids {1, 2} and destination ids {2, 7} give
                        // true. An empty list on either side gives false.
                        val (list, destGeo) = it
                        destGeo.any { geo ->
                            list.any { it.geoId == geo.geoId }
                        }
                    }
        }
    }
}

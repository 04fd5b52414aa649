/*
 * Backs the screen for applying for a new parking site. It loads nearby geo data and park points
 * around a coordinate, submits an application with a reason, and reports results or error text
 * back to the view. Each request goes through addToComposite with the shared compositeDisposable,
 * which onDestroy disposes. Each call also returns a Cancellable, so the caller can stop that one
 * request on its own.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.ApplyForSitesContract
import com.norrerix.uqbike.mvp.model.GeoModel
import com.norrerix.uqbike.mvp.model.ParkPointModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class ApplyForSitesPresenter(private val view: ApplyForSitesContract.View) : ApplyForSitesContract.Presenter {

    override fun getView() = view

    /**
     * Shared by every request this presenter starts, so a single dispose in onDestroy covers all
     * of them.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate() {
    }

    /**
     * The isDisposed check keeps a repeated onDestroy from disposing twice.
     */
    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Each emitted result goes straight to the view, and failures are turned into text by
     * ErrHandler.getErrMsg before being shown.
     */
    override fun getNearGeo(lat: Double, lon: Double, radius: Int): Cancellable {
        return GeoModel
            .getNearGeo(lat, lon, radius)
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = {
                    view.onGetNearGeoSuccess(it)
                },
                onError = {
                    view.showErrMsg(ErrHandler.getErrMsg(it))
                }
            ).toCancelable()
    }

    /**
     * Follows the same pattern as getNearGeo, but with park points from ParkPointModel.
     */
    override fun getNearParkPoints(lat: Double, lon: Double, radius: Int): Cancellable {
        return ParkPointModel.getNearParkPoints(lat, lon, radius)
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onNext = {
                    view.onGetNearParkPointsSuccess(it)
                },
                onError = {
                    view.showErrMsg(ErrHandler.getErrMsg(it))
                }
            ).toCancelable()
    }

    /**
     * Success is reported on completion rather than per item, so the view is told only once the
     * stream finishes without error.
     */
    override fun applyForSites(lat: Double, lon: Double, reason: String): Cancellable {
        return ParkPointModel.applyForSites(lat, lon, reason)
            .addToComposite(compositeDisposable)
            .subscribeBy(
                onComplete = {
                    view.onApplySitesSuccess()
                },
                onError = {
                    view.showErrMsg(ErrHandler.getErrMsg(it))
                }
            ).toCancelable()
    }
}

/*
 * Presenter for a bike-status view. getRideInfo asks GeoModel for the ad account fee of a user
 * code. On success it hands the result's geo and adAccountFee to the view; on failure it shows an
 * ErrHandler message. All requests share one CompositeDisposable, which onDestroy disposes.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.BikeStatusContract
import com.norrerix.uqbike.mvp.model.GeoModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class BikeStatusPresenter(private val view: BikeStatusContract.View) : BikeStatusContract.Presenter{

    override fun getView() = view
    private val compositeDisposable=CompositeDisposable()
    override fun onCreate() {

    }

    override fun onDestroy() {
        // A disposed CompositeDisposable stays disposed, so this presenter should not start new
        // requests after onDestroy.
        if(!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }

    /**
     * userCode is forwarded unchanged, null included. The returned Cancellable comes from
     * toCancelable on the subscription.
     */
    override fun getRideInfo(userCode: String?): Cancellable {
        return GeoModel.getAdAccountFee(userCode)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onError = {
                            val errMsg = ErrHandler.getErrMsg(it)
                            view.showErrMsg(errMsg)
                        },
                        onNext = {
                            view.onGetRideInfoSuccess(it.geo,it.adAccountFee)
                        }
                ).toCancelable()
    }

}

/*
 * Presenter for a coupon view. getCoupon asks CouponModel for coupons at the last known location.
 * On success it passes the response to onGetCouponSuccess; on failure it passes an ErrHandler
 * message to showErrMsg. Requests share a CompositeDisposable, which onDestroy disposes.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.CouponContract
import com.norrerix.uqbike.mvp.model.CouponModel
import com.norrerix.uqbike.mvp.model.LocationModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class CouponPresenter(private val view: CouponContract.View) : CouponContract.Presenter{

    override fun getView() = view

    private val compositeDisposable=CompositeDisposable()

    override fun onDestroy() {
        // A disposed composite stays disposed, so no new coupon requests belong after onDestroy.
        if(!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }

    override fun onCreate() {

    }

    override fun getCoupon(): Cancellable {
        // A null lastLocation still sends the request, with null latitude and longitude.
        val lastLocation = LocationModel.lastLocation
        return CouponModel.getCoupon(lastLocation?.latitude, lastLocation?.longitude)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onError = {
                            val errMsg = ErrHandler.getErrMsg(it)
                            view.showErrMsg(errMsg)
                        },
                        onNext = {
                            view.onGetCouponSuccess(it)
                        }
                ).toCancelable()
    }
}

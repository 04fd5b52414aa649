/*
 * Drives the ride card screen: it loads the ride cards offered near the last known location and
 * buys one through WeChat Pay or Alipay. A purchase first fetches the deposit record and takes its
 * accountId. It passes that id, which may be null, with the card id to the matching order call,
 * then hands the order to the payment SDK. The PayResult or an error message goes back to the
 * view. Every chain goes through addToComposite with the shared compositeDisposable, which
 * onDestroy disposes.
 */
package com.norrerix.uqbike.mvp.presenter

import androidx.appcompat.app.AppCompatActivity

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.smartbike.pay.alipay.AliPay
import com.norrerix.smartbike.pay.wxpay.WxPay
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.RideCardContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.RideCardModel
import com.norrerix.uqbike.pay.bean.PayResult

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class RideCardPresenter(private val activity: AppCompatActivity, private val view: RideCardContract.View) : RideCardContract.Presenter {

    override fun getView() = view
    /**
     * Built on first use, so a presenter that only ever pays by Alipay never creates it; it holds
     * the activity given to the constructor.
     */
    private val wxPay by lazy { WxPay(activity) }

    private val compositeDisposable = CompositeDisposable()

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun getRideCard(): Cancellable {
        val lastLocation = LocationModel.lastLocation
        // Asks for page 1 with a size of Int.MAX_VALUE so that every card comes back in a single
        // response; with no last location both coordinates are sent as null.
        return RideCardModel.getRideCard(1, Int.MAX_VALUE, lastLocation?.latitude, lastLocation?.longitude)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onGetRideCardSuccess(it)
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                ).toCancelable()
    }

    override fun payByWechat(rideCardId: Int): Cancellable {
        return getDeposit()
                .flatMap {
                    // A missing result or accountId flows on as null, so the order request still
                    // runs, just without an account id.
                    payByWechatImpl(it.result?.accountId, rideCardId)
                }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onPayResult(it)
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                ).toCancelable()
    }

    private fun payByWechatImpl(adAccountId: String?, rideCardId: Int): Observable<PayResult> {
        return RideCardModel.createWechatRideCardOrder(adAccountId, rideCardId)
                .flatMap { order ->
                    wxPay.pay(order)
                }
    }

    override fun payByAlipay(rideCardId: Int): Cancellable {
        return getDeposit()
                .flatMap {
                    payByAlipayImpl(it.result?.accountId, rideCardId)
                }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onPayResult(it)
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                ).toCancelable()
    }

    private fun payByAlipayImpl(adAccountId: String?, rideCardId: Int): Observable<PayResult> {
        return RideCardModel.createAlipayRideCardOrder(adAccountId, rideCardId)
                .flatMap { payStr -> AliPay.pay(activity, payStr, true) }
    }

    private fun getDeposit(): Observable<UResponse<AdDeposit>> {
        // The location is read again on every call, so each deposit lookup uses the newest
        // coordinates LocationModel holds.
        val lastLocation = LocationModel.lastLocation
        return DepositModel.getDeposit(lastLocation?.latitude, lastLocation?.longitude)
    }
}

/*
 * Drives the VIP card screen: every public action first fetches the rider's deposit record for the
 * last known location, takes its accountId, and then either loads the VIP card list or creates a
 * WeChat or Alipay order and runs the payment. Each chain is handed to addToComposite with the
 * shared compositeDisposable, which onDestroy disposes. Results go to the view's success
 * callbacks, and any failure in the chain is turned into a message by ErrHandler and shown through
 * showErrMsg.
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
import com.norrerix.uqbike.mvp.constract.VipCardContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.VipCardModel
import com.norrerix.uqbike.pay.bean.PayResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class VipCardPresenter(private val activity: AppCompatActivity, private val view: VipCardContract.View) :
    VipCardContract.Presenter {

    override fun getView() = view
    /**
     * Built on the first WeChat payment and then reused for the life of this presenter, bound to
     * the activity it was given.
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


    override fun getVipCard(): Cancellable {
        return getDeposit()
            .flatMap {
                // Requests page 1 with a page size of Integer.MAX_VALUE, so all cards arrive in
                // one response; a null deposit result passes a null accountId straight through.
                VipCardModel.getVipCard(1, Integer.MAX_VALUE, it.result?.accountId)
            }
            .addToComposite(compositeDisposable)
            .subscribeBy(onError = {
                view.showErrMsg(ErrHandler.getErrMsg(it))
            }, onNext = {
                view.onGetVipCardSuccess(it)
            })
            .toCancelable()
    }

    override fun payByWechat(vipId: Int): Cancellable {
        return getDeposit()
            .flatMap { payByWechatImpl(it.result?.accountId, vipId) }
            .addToComposite(compositeDisposable)
            .subscribeBy(onError = {
                view.showErrMsg(ErrHandler.getErrMsg(it))
            }, onNext = {
                view.onPayResult(it)
            })
            .toCancelable()
    }

    /**
     * The order is created first, and its emitted value is what wxPay.pay receives, so nothing is
     * paid until the server order exists.
     */
    private fun payByWechatImpl(adAccountId: String?, vipId: Int): Observable<PayResult> {
        return VipCardModel.createWechatVipCardOrder(adAccountId, vipId)
            .flatMap {
                wxPay.pay(it)
            }
    }

    override fun payByAlipay(vipId: Int): Cancellable {
        return getDeposit()
            .flatMap { payByAlipayImpl(it.result?.accountId, vipId) }
            .addToComposite(compositeDisposable)
            .subscribeBy(onError = {
                view.showErrMsg(ErrHandler.getErrMsg(it))
            }, onNext = {
                view.onPayResult(it)
            })
            .toCancelable()
    }

    /**
     * Same two-step shape as the WeChat path, with the order value passed to AliPay.pay along with
     * the activity.
     */
    private fun payByAlipayImpl(adAccountId: String?, vipId: Int): Observable<PayResult> {
        return VipCardModel.createAlipayVipCardOrder(adAccountId, vipId)
            .flatMap { AliPay.pay(activity, it, true) }
    }

    /**
     * Reads LocationModel.lastLocation again on each call, so every request uses the newest fix;
     * with no fix, both coordinates are null.
     */
    private fun getDeposit(): Observable<UResponse<AdDeposit>> {
        val lastLocation = LocationModel.lastLocation
        return DepositModel.getDeposit(lastLocation?.latitude, lastLocation?.longitude)
    }
}

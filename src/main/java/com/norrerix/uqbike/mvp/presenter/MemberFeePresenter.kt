/*
 * Loads the member-fee list and runs member-fee payments for the view, chaining calls to
 * MemberFeeModel and DepositModel into one Observable per request. Each payment first fetches the
 * deposit and takes its account id, then creates a WeChat or Alipay member order. It hands that
 * order to the matching payment wrapper and reports the resulting PayResult to the view, while
 * failures go through ErrHandler to showErrMsg. Every stream is passed to addToComposite with the
 * presenter's CompositeDisposable, which onDestroy disposes, and each public call returns a
 * Cancellable for its own subscription.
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
import com.norrerix.uqbike.mvp.constract.MemberFeeContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.MemberFeeModel
import com.norrerix.uqbike.pay.bean.PayResult
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class MemberFeePresenter(private val activity: AppCompatActivity, private val view: MemberFeeContract.View) : MemberFeeContract.Presenter {

    /**
     * Built on the first WeChat payment only, so a presenter used just for Alipay never creates
     * it.
     */
    private val wxPay by lazy { WxPay(activity) }
    private val compositeDisposable = CompositeDisposable()

    override fun getView() = view

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    override fun getMemberFee(): Cancellable {
        // lastLocation may be null, in which case latitude and longitude are both sent as null.
        val location = LocationModel.lastLocation
        // Requests page 1 with Int.MAX_VALUE as the page size, asking for the whole list in one
        // response.
        val observable = MemberFeeModel.getMemberFee(1, Int.MAX_VALUE,
                location?.latitude, location?.longitude).addToComposite(compositeDisposable)
        return observable.subscribeBy(onNext = {
            view.onGetMemberFeeSuccess(it)
        }, onError = {
            view.showErrMsg(ErrHandler.getErrMsg(it))
        }).toCancelable()
    }


    override fun payByWechat(memberFeeId: Int): Cancellable {
        // The order request starts only after the deposit response arrives; a null result passes a
        // null account id on to the order call.
        val observable = getDeposit().flatMap {
            payByWechatImpl(it.result?.accountId, memberFeeId)
        }.addToComposite(compositeDisposable)
        return observable.subscribeBy(onNext = {
            view.onPayResult(it)
        }, onError = {
            view.showErrMsg(ErrHandler.getErrMsg(it))
        }).toCancelable()
    }

    private fun payByWechatImpl(adAccountId: String?, memberFeeId: Int): Observable<PayResult> {
        return MemberFeeModel.createWechatMemberOrder(adAccountId, memberFeeId).flatMap { wxPay.pay(it) }
    }


    override fun payByAlipay(memberFeeId: Int): Cancellable {
        // Same chain as payByWechat, differing only in the order endpoint and the payment wrapper
        // used.
        val observable = getDeposit().flatMap {
            payByAlipayImpl(it.result?.accountId, memberFeeId)
        }.addToComposite(compositeDisposable)
        return observable.subscribeBy(onNext= {
            view.onPayResult(it)
        }, onError = {
            view.showErrMsg(ErrHandler.getErrMsg(it))
        }).toCancelable()
    }

    private fun payByAlipayImpl(adAccountId: String?, memberFeeId: Int): Observable<PayResult> {
        return MemberFeeModel.createAlipayMemberOrder(adAccountId, memberFeeId).flatMap { AliPay.pay(activity, it, true) }
    }

    // The deposit's account id is needed to create the member order
    private fun getDeposit(): Observable<UResponse<AdDeposit>> {
        val location = LocationModel.lastLocation
        return DepositModel.getDeposit(location?.latitude, location?.longitude)
    }

}

/*
 * Charges the rider's unpaid amount through WeChat Pay or Alipay, then waits until the server
 * shows no ride in progress. Both payment paths fetch deposit data for an account id, create a
 * charge order, and pay it. A failed payment becomes an error, so polling never starts.
 */
package com.norrerix.uqbike.step

import androidx.appcompat.app.AppCompatActivity
import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.NetworkErr
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.smartbike.pay.alipay.AliPay
import com.norrerix.smartbike.pay.wxpay.WxPay
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.OrderModel
import com.norrerix.uqbike.mvp.model.RideModel
import com.norrerix.uqbike.network.BorrowResponse
import com.norrerix.uqbike.network.ErrCode
import com.norrerix.uqbike.pay.bean.PayResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class Charge2ReturnStep(private val activity: AppCompatActivity,
      private val wxPay: WxPay) : Step<RideContext>() {


    /**
     * Reports through the callback exactly once: 1 when polling finds no ride in progress, or else
     * the code and message ErrHandler takes from the error.
     */
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        // A PayResult with success false is thrown as NetworkErr(-1, message), and an empty string
        // is used when the message is null.
        return pay(context)
              .doOnNext { if (!it.success) throw NetworkErr(-1, it.message ?: "") }
              .flatMap { cycleCheckHasNotBorrowing() }
              .subscribeBy(onError = {
                  callback(ErrHandler.getErrCode(it), ErrHandler.getErrMsg(it))
              }, onComplete = {
                  callback(1, null)
              }).toCancelable()
    }

    private fun pay(context: RideContext): Observable<PayResult> {
        // A null insufficientMoney is charged as 0f.
        val money = context.insufficientMoney?.toFloat() ?: 0f
        return if (context.payByWechat) payByWechat(money) else payByAlipay(money)
    }

    private fun payByWechat(money: Float): Observable<PayResult> {
        // If the deposit response has no result, the order is created with a null account id.
        return getDeposit().flatMap { payByWechatImpl(money, it.result?.accountId) }
    }

    private fun payByWechatImpl(money: Float, adAccountId: String?): Observable<PayResult> {
        return OrderModel.createWechatReturnChargeOrder(money, adAccountId)
              .flatMap { wxPay.pay(it) }
    }

    private fun payByAlipay(money: Float): Observable<PayResult> {
        return getDeposit().flatMap { payByAlipayImpl(money, it.result?.accountId) }
    }

    private fun payByAlipayImpl(money: Float, adAccountId: String?): Observable<PayResult> {
        return OrderModel.createAlipayReturnChargeOrder(money, adAccountId)
              .flatMap { AliPay.pay(activity, it, true) }
    }

    private fun getDeposit(): Observable<UResponse<AdDeposit>> {
        // Sends the last known coordinates, or nulls for both when no location has been recorded
        // yet.
        return LocationModel.lastLocation?.let {
            DepositModel.getDeposit(it.latitude, it.longitude)
        } ?: DepositModel.getDeposit(null, null)
    }

    // Polls once a second until no ride is in progress; times out after 15 seconds
    private fun cycleCheckHasNotBorrowing(): Observable<BorrowResponse<RidingRecord>> {
        // Ticks start at 0 with no delay, so tick 15 arrives about 15 seconds in and ends the wait
        // with OPERATE_TIMEOUT.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
              .doOnNext {
                  if (it >= 15) throw  NetworkErr(ErrCode.OPERATE_TIMEOUT, ResUtil.getString(R.string.operation_timeout))
              }
              .flatMap {
                  // While the user is logged in, a failed poll becomes a default BorrowResponse,
                  // so one network error does not end the wait. After logout the error passes
                  // through. Only a successful response with a null result gets through the
                  // filter, and take(1) stops polling at the first one.
                  RideModel.getBorrowing().onErrorReturn {
                      if (!Glob.isLogin) throw it
                      BorrowResponse()
                  }
              }.filter { it.isSuccess && it.result == null }.take(1)
              .observeOn(AndroidSchedulers.mainThread())
    }
}

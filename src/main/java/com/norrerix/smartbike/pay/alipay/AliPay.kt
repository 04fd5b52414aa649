/*
 * Runs an Alipay checkout and turns the SDK's outcome into the app's PayResult. Subscribing calls
 * realPay, which blocks in payV2 until the cashier finishes. The map step then parses resultStatus
 * into a number, decides success and looks up a localized message through resolvePayCode.
 */
package com.norrerix.smartbike.pay.alipay

import android.app.Activity
import android.content.Context
import android.util.Log

import com.alipay.sdk.app.PayTask
import com.norrerix.daha.R
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.pay.bean.PayResult

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

object AliPay {
    fun pay(activity: Activity, order: String, showLoading: Boolean): Observable<PayResult> =
            Observable.create(ObservableOnSubscribe<com.norrerix.uqbike.pay.alipay.PayResult> { emitter ->
                if (!emitter.isDisposed) {
                    // The pay runs only if the subscriber is still attached, and the stream always
                    // ends after this single result.
                    emitter.onNext(realPay(activity, order, showLoading))
                    emitter.onComplete()
                }
            })
                    .compose(RxUtil.applySchedulers())
                    .map {
                        // The status is a string; "9000" parses to 9000 and gives success, while a
                        // non-numeric value such as "abc" gives null, failure and the
                        // unknown-error message.
                        val resultCode = it.resultStatus.toIntOrNull()

                        PayResult(resultCode != null && resultCode == AlipayErrCode.ERR_PAY_SUCCESS,
                                resolvePayCode(activity, resultCode)) }

    private fun realPay(activity: Activity, order: String, showLoading: Boolean): com.norrerix.uqbike.pay.alipay.PayResult {
        val payTask = PayTask(activity)
        val payInfo = payTask.payV2(order, showLoading)

        val result = com.norrerix.uqbike.pay.alipay.PayResult(payInfo).apply {
            Log.i("ddd", "pay: $this")
        }

        return result
    }

    private fun resolvePayCode(context: Context, code: Int?): String {
        // Codes that are null or unlisted fall back to the generic unknown message.
        val msgId = when (code) {
            AlipayErrCode.ERR_PAY_SUCCESS -> R.string.alipay_errcode_success
            AlipayErrCode.ERR_PAY_HANDLING -> R.string.alipay_errcode_handling
            AlipayErrCode.ERR_PAY_FAILED -> R.string.alipay_errcode_fail
            AlipayErrCode.ERR_PAY_USER_CANCEL -> R.string.alipay_errcode_cancel
            AlipayErrCode.ERR_PAY_NETWORK -> R.string.alipay_errcode_network
            else -> R.string.errcode_unknown
        }
        return context.getString(msgId)
    }
}

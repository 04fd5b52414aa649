/*
 * Starts a WeChat payment for an activity and delivers its result as a one-item Observable. The
 * instance ties itself to the activity lifecycle and registers onResp with WxPayResultDispatcher
 * between create and destroy. pay checks the installed client first, then sends the request. The
 * answer arrives later through the dispatcher and is pushed into publishSubject, where the waiting
 * subscriber receives it.
 */
package com.norrerix.smartbike.pay.wxpay

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.norrerix.daha.R
import com.norrerix.maintenance.network.NetworkErr
import com.norrerix.uqbike.pay.bean.PayResult
import com.norrerix.uqbike.pay.wxpay.Pay
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class WxPay(private val activity: AppCompatActivity) : LifecycleObserver {
    /**
     * These fields are declared before wxApi because initWxPay reads appId while wxApi is being
     * initialized.
     */
    private val appId = activity.getString(R.string.wx_appid)
    private val partenerId = activity.getString(R.string.wx_partener_id)
    private val publishSubject = PublishSubject.create<PayResult>()
    private val wxApi = initWxPay(activity)

    init {
        // Adding the observer also replays events the activity has already passed, so onStart
        // still runs if this is built after ON_CREATE.
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onStart() {
        WxPayResultDispatcher.addListener(::onResp)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onStop() {
        WxPayResultDispatcher.removeListener(::onResp)
    }

    private fun initWxPay(context: Context): IWXAPI = WXAPIFactory.createWXAPI(context, null).apply {
        registerApp(appId)
    }

    /**
     * The checks run in order, so the request goes out only when WeChat is installed and new
     * enough. It is sent while pay is called, not when the Observable is subscribed.
     */
    fun pay(pay: Pay): Observable<PayResult> = when {
        !wxApi.isWXAppInstalled -> Observable.error(NetworkErr(-1, activity.getString(R.string.no_wechat_uninstalled)))
        wxApi.wxAppSupportAPI < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT -> Observable.error(NetworkErr(-1, activity.getString(R.string.no_support_version)))
        // Only results that arrive after subscription reach the caller, and take(1) completes
        // after the first one.
        realPay(pay) -> publishSubject.hide().take(1)
        else -> Observable.error(NetworkErr(-1, activity.getString(R.string.errcode_unknown)))
    }

    private fun realPay(pay: Pay): Boolean {
        val req = PayReq()
        req.appId = appId
        req.partnerId = partenerId
        req.prepayId = pay.prepayid
        req.nonceStr = pay.noncestr
        req.timeStamp = pay.time
        req.packageValue = pay.wxPackage
        req.sign = pay.sign

        return wxApi.sendReq(req)
    }

    private fun onResp(errCode: Int) {
        // Only error code 0 counts as a successful payment; any other code becomes a failure with
        // its matching message.
        publishSubject.onNext(PayResult(errCode == 0, resolvePayCode(errCode)))
    }

    private fun resolvePayCode(code: Int): String {
        // Result codes delivered by the WeChat pay callback
        val msgId = when(code) {
            // For example, -2 means the user cancelled, and unlisted codes such as -1 use the
            // unknown message.
            0 -> R.string.errcode_success
            -2 -> R.string.errcode_cancel
            -4 -> R.string.errcode_unsupported
            -5 -> R.string.errcode_deny
            else -> R.string.errcode_unknown
        }
        return activity.getString(msgId)
    }
}

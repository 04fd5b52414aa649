package com.norrerix.daha.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.norrerix.daha.R
import com.norrerix.smartbike.pay.wxpay.WxPayResultDispatcher
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat returns the result of a payment to this activity of the app's package. The error code is
 * handed to WxPayResultDispatcher, which the waiting WxPay listens to (0 paid, -2 cancelled).
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid))
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        WxPayResultDispatcher.dispatchResult(resp.errCode)
        finish()
    }
}

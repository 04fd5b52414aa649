/*
 * Builds charge-order and recharge-config requests. Each sends Glob.token, read at call time,
 * through RxUtil.requestNetwork and RxUtil.applySchedulers. The Wechat variants emit a Pay and the
 * Alipay variants emit a String, and the matching pairs share one client endpoint.
 */
package com.norrerix.uqbike.mvp.model

import android.annotation.SuppressLint
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.RechargeConfig
import com.norrerix.uqbike.pay.wxpay.Pay
import io.reactivex.Observable

@SuppressLint("StaticFieldLeak")
object OrderModel {

    fun createWechatChargeOrder(
        deposit: Boolean,
        money: Float?,
        adAccountId: String?
    ): Observable<Pay> {
        // The caller's deposit flag decides whether this is a deposit charge; the fourth argument
        // is null, unlike in the return variants.
        return RxUtil.requestNetwork(
            RetrofitClient.client.createWechatChargeOrder(
                Glob.token,
                deposit,
                money,
                null,
                adAccountId
            )
        )
            .compose(RxUtil.applySchedulers())
    }

    fun createAlipayChargeOrder(
        deposit: Boolean,
        money: Float?,
        adAccountId: String?
    ): Observable<String> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.createAlipayChargeOrder(
                Glob.token,
                deposit,
                money,
                null,
                adAccountId
            )
        )
            .compose(RxUtil.applySchedulers())
    }

    /**
     * Uses the same endpoint as createWechatChargeOrder, with deposit fixed to false and 3 in
     * place of null in the fourth argument.
     */
    fun createWechatReturnChargeOrder(
        money: Float?,
        adAccountId: String?
    ): Observable<Pay> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.createWechatChargeOrder(
                Glob.token,
                false,
                money,
                3,
                adAccountId
            )
        )
            .compose(RxUtil.applySchedulers())
    }

    fun createAlipayReturnChargeOrder(
        money: Float?,
        adAccountId: String?
    ): Observable<String> {
        // Mirrors createWechatReturnChargeOrder on the Alipay endpoint: deposit is false and the
        // fourth argument is 3.
        return RxUtil.requestNetwork(
            RetrofitClient.client.createAlipayChargeOrder(
                Glob.token,
                false,
                money,
                3,
                adAccountId
            )
        )
            .compose(RxUtil.applySchedulers())
    }

    /**
     * Only the token and the account id are sent; the account id may be null.
     */
    fun getRechargeConfig(adAccountId: String?): Observable<List<RechargeConfig>> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.getRechargeConfig(
                Glob.token,
                adAccountId
            )
        )
            .compose(RxUtil.applySchedulers())
    }

}

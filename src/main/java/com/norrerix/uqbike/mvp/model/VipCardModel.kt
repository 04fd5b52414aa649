/*
 * Wraps the server's VIP card endpoints: paged lists of cards and of card records, and creating an
 * order to buy a card through WeChat Pay or Alipay. Each call sends Glob.token and returns an
 * Observable already passed through RxUtil's request wrapper and schedulers.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.VipCard
import com.norrerix.uqbike.bean.VipCardRecord
import com.norrerix.uqbike.pay.wxpay.Pay
import io.reactivex.Observable

object VipCardModel {

    fun getVipCard(pageNO: Int, rowCount: Int, adAccountId: String?): Observable<List<VipCard>> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.getVipCard(Glob.token, pageNO, rowCount, adAccountId)
        ).compose(RxUtil.applySchedulers())
    }

    fun getVipCardRecord(pageNO: Int, rowCount: Int, adAccountId: String?): Observable<List<VipCardRecord>> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.getVipCardRecord(Glob.token, pageNO, rowCount, adAccountId)
        ).compose(RxUtil.applySchedulers())
    }

    /**
     * Returns a Pay object from the wxpay package, while the Alipay call below yields a plain
     * String. Nothing here starts the payment itself.
     */
    fun createWechatVipCardOrder(adAccountId: String?, vipId: Int): Observable<Pay> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.createWechatVipCardOrder(Glob.token, adAccountId, vipId)
        ).compose(RxUtil.applySchedulers())
    }

    /**
     * vipId chooses the card being bought, and adAccountId is passed through as given, null
     * included.
     */
    fun createAlipayVipCardOrder(adAccountId: String?, vipId: Int): Observable<String> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.createAlipayVipCardOrder(Glob.token, adAccountId, vipId)
        ).compose(RxUtil.applySchedulers())
    }
}

/*
 * Drives a recharge screen: it loads the charge amount options and starts WeChat or Alipay
 * top-ups. Each request first fetches the deposit for the last known location and takes accountId
 * from its result. It then uses flatMap to chain either the config lookup or order creation
 * followed by payment. Subscriptions go through the shared compositeDisposable, which onDestroy
 * disposes. Outcomes reach the view as configs, a PayResult or an ErrHandler message.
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
import com.norrerix.uqbike.bean.RechargeConfig
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.ChargeContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.OrderModel
import com.norrerix.uqbike.pay.bean.PayResult
import com.norrerix.uqbike.utils.MoneyUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class ChargePresenter(private val activity: AppCompatActivity, private val view: ChargeContract.View) : ChargeContract.Presenter{

    override fun getView() = view

    /**
     * Built on the first WeChat payment, using the activity given to the constructor.
     */
    private val wxPay by lazy {
        WxPay(activity)
    }

    private val compositeDisposable=CompositeDisposable()

    override fun onCreate() {

    }

    override fun onDestroy() {
        if(!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }

    /**
     * Failures never reach showErrMsg here. An error from the deposit or the config request yields
     * the defaults, and so does an empty config list. A null deposit result passes a null
     * accountId.
     */
    override fun getRechargeConfig(): Cancellable {
        return getDeposit()
                .flatMap { OrderModel.getRechargeConfig(it.result?.accountId) }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onError = {
                            view.onGetRechargeConfigSuccess(defaultRechargeConfig())
                        },
                        onNext = {
                            val configs =if(it.isEmpty()){
                                defaultRechargeConfig()
                            }else{
                                sortRechargeConfig(it)
                            }
                            view.onGetRechargeConfigSuccess(configs)
                        }
                ).toCancelable()
    }

    // Entries without a positive amount are sorted last.
    private fun sortRechargeConfig(rechargeConfigs: List<RechargeConfig>): List<RechargeConfig> {
        // sortedBy is stable, so non-positive entries, zero included, keep their input order at
        // the end. For example, amounts 20, -1, 5 map to keys 20, Int.MAX_VALUE, 5 and come out as
        // 5, 20, -1.
        return rechargeConfigs.sortedBy {
            if(it.money>0){
                it.money
            }else{
                Int.MAX_VALUE
            }
        }
    }

    /**
     * Amounts are converted by MoneyUtil.show2Standard and truncated with toInt. The list is
     * returned in this order and is not passed through sortRechargeConfig.
     */
    private fun defaultRechargeConfig():List<RechargeConfig>{
        return listOf<RechargeConfig>(
                RechargeConfig(MoneyUtil.show2Standard(5f).toInt()),
                RechargeConfig(MoneyUtil.show2Standard(20f).toInt()),
                RechargeConfig(MoneyUtil.show2Standard(50f).toInt()),
                RechargeConfig(MoneyUtil.show2Standard(100f).toInt()),
                RechargeConfig(-1)
        )
    }

    /**
     * An error from the deposit lookup, order creation or the WeChat pay step ends in showErrMsg.
     * Each emitted PayResult goes to onPayResult.
     */
    override fun payByWechat(money: Float): Cancellable {
        return getDeposit()
                .flatMap { payByWechatImpl(money,it.result?.accountId) }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onError = {
                            val errMsg = ErrHandler.getErrMsg(it)
                            view.showErrMsg(errMsg)
                        },
                        onNext = {
                            view.onPayResult(it)
                        }
                ).toCancelable()
    }

    private fun payByWechatImpl(money: Float,adAccountId:String?): Observable<PayResult> {
        // The first argument is passed as false, and the created order is then handed to the
        // lazily built wxPay.
        return OrderModel.createWechatChargeOrder(false,money,adAccountId)
                        .flatMap { wxPay.pay(it) }
    }

    /**
     * Same flow as payByWechat, but with the Alipay order and payment calls.
     */
    override fun payByAlipay(money: Float): Cancellable {
        return getDeposit()
                .flatMap { payByAlipayImpl(money,it.result?.accountId) }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onError = {
                            val errMsg = ErrHandler.getErrMsg(it)
                            view.showErrMsg(errMsg)
                        },
                        onNext = {
                            view.onPayResult(it)
                        }
                ).toCancelable()
    }

    private fun payByAlipayImpl(money: Float, adAccountId: String?): Observable<PayResult> {
        // Unlike the WeChat path, AliPay.pay is called on the object itself with the activity, the
        // order and true.
        return OrderModel.createAlipayChargeOrder(false,money,adAccountId)
                .flatMap { AliPay.pay(activity, it,true) }
    }

    private fun getDeposit(): Observable<UResponse<AdDeposit>> {
        // If no location is known, both coordinates are sent as null.
        val lastLocation = LocationModel.lastLocation
        return DepositModel.getDeposit(lastLocation?.latitude, lastLocation?.longitude)
    }
}

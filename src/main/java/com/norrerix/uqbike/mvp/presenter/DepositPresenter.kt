/*
 * Drives the deposit screen by fetching deposit details and paying through WeChat or Alipay,
 * sending each result to the view. All request chains go through one shared CompositeDisposable,
 * which onDestroy disposes. Each public call also returns its own Cancellable. Errors from any
 * step become a message through ErrHandler.
 */
package com.norrerix.uqbike.mvp.presenter

import androidx.appcompat.app.AppCompatActivity
import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.smartbike.pay.alipay.AliPay
import com.norrerix.smartbike.pay.wxpay.WxPay
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.DepositContract
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.OrderModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class DepositPresenter(private val activity: AppCompatActivity, private val view: DepositContract.View) : DepositContract.Presenter {

    /**
     * Built on first use inside the payByWechat chain, so no WxPay exists until a WeChat order has
     * been created.
     */
    private val wxPay by lazy {
        WxPay(activity)
    }

    /**
     * Shared by every request this presenter makes; it is disposed in onDestroy and never
     * recreated.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun getView(): DepositContract.View = view

    override fun onCreate() {

    }

    override fun onDestroy() {
        compositeDisposable.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * The result of each emitted response goes to the view; the false third argument is passed to
     * DepositModel as is.
     */
    override fun getDeposit(lat: Double?, lon: Double?): Cancellable {
        return DepositModel.getDeposit(lat, lon, false)
                .addToComposite(compositeDisposable)
                .subscribeBy (
                        onNext = {
                            view.onGetDepositSuccess(it.result)
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                )
                .toCancelable()
    }

    /**
     * This runs in two steps: create a charge order, then hand the emitted order to WxPay. If
     * order creation fails, payment never starts and the error reaches showErrMsg, just as a
     * payment failure does. The true and null arguments are the same on every call; only
     * adAccountId varies.
     */
    override fun payByWechat(adAccountId: String?): Cancellable {
        return OrderModel.createWechatChargeOrder(true, null, adAccountId)
                .flatMap {
                    wxPay.pay(it)
                }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onPayResult(it)
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                )
                .toCancelable()
    }

    /**
     * This is the same chain as payByWechat, but it goes through AliPay, which is given the
     * activity; the true flag passed to AliPay.pay is fixed.
     */
    override fun payByAlipay(adAccountId: String?): Cancellable {
        return OrderModel.createAlipayChargeOrder(true, null, adAccountId)
                .flatMap {
                    AliPay.pay(activity, it, true)
                }
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onPayResult(it)
                        },
                        onError = {
                            view.showErrMsg(ErrHandler.getErrMsg(it))
                        }
                )
                .toCancelable()
    }

}

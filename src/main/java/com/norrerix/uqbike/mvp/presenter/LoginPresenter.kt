/*
 * Drives login: sending auth codes, reading the resend delay, running a one-second countdown and
 * logging in. Network calls go through compositeDisposable, and their errors reach view.showErrMsg
 * via ErrHandler. login runs a deposit lookup after each login response and hands both results to
 * the view together. The countdown keeps its own disposable so that a new countdown replaces the
 * old one.
 */
package com.norrerix.uqbike.mvp.presenter

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.errorWrapper
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.LoginContract
import com.norrerix.uqbike.mvp.model.AuthCodeModel
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.UserModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import java.util.concurrent.TimeUnit

class LoginPresenter(private val view: LoginContract.View) : LoginContract.Presenter {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds the running countdown so that startCountdown can stop it before it starts another.
     */
    private var countDownDisposable: Disposable? = null

    override fun onCreate() {

    }

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun sendAuthCode(phone: String): Cancellable {
        return AuthCodeModel.sendAuthCode(phone)
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onComplete = {
                            view.onSendAutoCodeSuccess()
                        },
                        onError = {
                            val errMsg = ErrHandler.getErrMsg(it)
                            view.showErrMsg(errMsg)
                        }
                )
                .toCancelable()
    }

    override fun getAuthCodeResendDelay(phone: String) {
        // The delay is read synchronously and passed to the view as a Long. Nothing is subscribed
        // here.
        val delay = AuthCodeModel.getAuthCodeResendDelay(phone)
        view.onGetAuthCodeResendDelay(delay.toLong())
    }

    override fun startCountdown(time: Long) {
        // A disposed countdown is dropped first. The dispose call then stops one that is still
        // running, so only one countdown ticks at a time.
        countDownDisposable?.apply {
            if (isDisposed) {
                countDownDisposable = null
            }
        }
        countDownDisposable?.dispose()
        // interval emits 0, 1, 2… starting at once, and map turns each into the seconds left: for
        // time = 3 the view gets 3, 2, 1, 0. takeUntil lets the first value ≤ 0 through and then
        // completes, so a time of 0 or less gives a single tick. interval ticks off the main
        // thread, so observeOn is needed before the view is touched.
        countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map {
                    time - it
                }.takeUntil {
                    it <= 0
                }
                .observeOn(AndroidSchedulers.mainThread())
                .addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onCountDown(it)
                        }
                )
    }

    override fun login(phone: String, authCode: String): Cancellable {
        val loc = LocationModel.lastLocation
        // A deposit lookup starts only after a login response arrives, and the two are zipped into
        // a pair. The view gets the login value and the deposit's data?.result, which is null when
        // there is no data. With no known location, null coordinates are sent.
        return UserModel.login(phone, authCode, loc?.latitude, loc?.longitude).flatMap {
            Observable.just(it).zipWith(getDeposit().errorWrapper())
        }.addToComposite(compositeDisposable)
                .subscribeBy(
                        onNext = {
                            view.onLoginSuccess(it.first, it.second.data?.result)
                        },
                        onError = {
                            val errMsg = ErrHandler.getErrMsg(it)
                            view.showErrMsg(errMsg)
                        }
                )
                .toCancelable()

    }

    /**
     * The last known location is read at call time, so both coordinates are null if none is known.
     */
    private fun getDeposit(): Observable<UResponse<AdDeposit>> {
        val loc = LocationModel.lastLocation
        return DepositModel.getDeposit(loc?.latitude, loc?.longitude)
    }

    override fun getView(): LoginContract.View {
        return view
    }
}

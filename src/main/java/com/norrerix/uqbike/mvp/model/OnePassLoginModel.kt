/*
 * Runs a one-pass phone-number login with fallbacks. onePass clears the current session and stores
 * an optional intent for later. If READ_PHONE_STATE is granted, it prefetches the number and then
 * asks QuickLogin for a token through MyQuickLoginListener; otherwise, or if the prefetch fails,
 * it opens LoginActivity. When a token arrives, the listener signs in with the token, the access
 * code and the last location, and waits for a deposit response before opening the success screen.
 * successIntent is shared by the fallback and success paths, so onePass must set it before either
 * path runs.
 */
package com.norrerix.uqbike.mvp.model

import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Toast
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.UResponse
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.maintenance.utils.errorWrapper
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.R
import com.norrerix.uqbike.activity.LoginActivity
import com.norrerix.uqbike.activity.MainActivity
import com.norrerix.uqbike.activity.OnePassLoginSuccessActivity
import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.onepasslogin.PrefetchMobileNumberOnSubscribe
import com.norrerix.uqbike.onepasslogin.QuickLoginUiConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import permissions.dispatcher.PermissionUtils

@SuppressLint("MissingPermission")
object OnePassLoginModel {

    /**
     * Each onePass call overwrites this, and otherWay and the success screen read it later, so a
     * second call before the token arrives replaces the first call's target.
     */
    private var successIntent: Intent? = null

    private val context = ContextUtil.getContext()


    private val PERMISSION_REQUEST = arrayOf(READ_PHONE_STATE)

    /**
     * Built once, on first use of the object; the UI config's Runnable sends the user to otherWay,
     * the same fallback used when the permission is missing.
     */
    private val quickLogin = createQuickLogin()

    private fun createQuickLogin(): QuickLogin {
        return QuickLogin.getInstance(context, context.getString(R.string.one_pass_business_id))
            .apply {
                setUnifyUiConfig(
                    QuickLoginUiConfig.getUiConfig(context, Runnable {
                        otherWay()
                    })
                )
            }
    }

    @SuppressLint("MissingPermission")
    fun init() {
        // Subscribes only to start a prefetch early; emitted values are dropped, and the onError
        // handler keeps a failure from reaching RxJava's global error handler.
        prefetchMobileNumber().subscribeBy(
            onError = {
                // prefetch failures are ignored
            }
        )
    }

    /**
     * Each call builds a new Observable, so every subscription runs its own prefetch.
     */
    private fun prefetchMobileNumber(): Observable<Pair<String?, String?>> {
        return Observable.create(
            PrefetchMobileNumberOnSubscribe(
                quickLogin
            )
        )
    }

    fun onePass(successIntent: Intent? = null) {
        // The old session is cleared first, so the Glob.isLogin check in the listener only skips
        // sign-in if something logs in again before the token arrives.
        UserModel.logout()
        OnePassLoginModel.successIntent = successIntent
        // No permission request is made here; if the permission is missing, the quick path is
        // skipped entirely.
        if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_REQUEST)) {
            onePassImpl()
        } else {
            otherWay()
        }
    }

    private fun onePassImpl() {
        // Switches to the main thread so that both quickLogin.onePass and the fallback start from
        // it; the prefetched pair is ignored, and only its success matters.
        prefetchMobileNumber()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    otherWay()
                },
                onNext = {
                    quickLogin.onePass(MyQuickLoginListener)
                }
            )
    }

    private fun login(token: String?, accessCode: String?) {
        val lastLocation = LocationModel.lastLocation
        UserModel.onePassSignIn(
            token,
            accessCode,
            lastLocation?.latitude,
            lastLocation?.longitude
        )
            .flatMap {
                // zipWith emits only once the sign-in result and the deposit response have both
                // emitted, so the success screen waits for both.
                Observable.just(it).zipWith(getDeposit().errorWrapper())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                OnePassLoginSuccessActivity.start(context, successIntent)
            }
            .subscribeBy(
                onError = {
                    ErrHandler.getErrMsg(it)?.also {
                        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                    }
                }
            )
    }

    /**
     * Reads the location on each call, so with no known location both coordinates are sent as
     * null.
     */
    internal fun getDeposit(): Observable<UResponse<AdDeposit>> {
        val lastLocation = LocationModel.lastLocation
        return DepositModel.getDeposit(
            lastLocation?.latitude,
            lastLocation?.longitude
        )
    }

    internal fun otherWay() {
        LoginActivity.start(context, successIntent)
    }

    private fun toMainActivity() {
        MainActivity.createIntent(context).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.let {
            context.startActivity(it)
        }
    }

    private object MyQuickLoginListener : QuickLoginTokenListener() {
        override fun onGetTokenSuccess(accessToken: String?, accessCode: String?) {
            // Skips sign-in if a session already exists, for example one created after onePass
            // logged out.
            if (Glob.isLogin) {
                return
            }
            login(accessToken, accessCode)
        }

        override fun onGetTokenError(accessToken: String?, errorMsg: String?) {
            // A token error only shows the message; it does not fall back to LoginActivity.
            errorMsg?.also {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onCancelGetToken() {
            // Cancelling goes to MainActivity rather than the login screen; Android requires the
            // NEW_TASK flag when an activity is started from a non-Activity context.
            toMainActivity()
        }
    }
}

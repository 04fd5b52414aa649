/*
 * Signs a user in, either with a phone number and auth code or with a one-pass token. It keeps the
 * returned token and user in LocalLoader-backed properties and broadcasts Apollo events so other
 * parts can react. Both sign-in calls end in onLogin, run in doOnNext after schedulers are
 * applied. logout clears both values, and getUser refreshes only the stored user.
 */
package com.norrerix.uqbike.mvp.model

import com.lsxiao.apollo.core.Apollo
import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.LocalLoader
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.bean.User
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.Observable

object UserModel {

    /**
     * The setter is private, so only the sign-in, logout and refresh paths below can change the
     * stored token or user.
     */
    var token by LocalLoader<String>(Constant.SpKey.TOKEN, String::class.java)
        private set

    var user by LocalLoader<User>(Constant.SpKey.USER, User::class.java)
        private set

    fun login(phone: String, authCode: String, lat: Double?, lon: Double?): Observable<User> {
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(RetrofitClient.client.signIn(FlavorConfig.NET.PLATFORM_ID, phone, authCode, lat, lon, mapType))
            .compose(RxUtil.applySchedulers())
            .doOnNext { onLogin(it) }
    }

    fun onePassSignIn(ydToken: String?, accessCode: String?, lat: Double?, lon: Double?): Observable<User> {
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(RetrofitClient.client.onePassSignIn(FlavorConfig.NET.PLATFORM_ID, ydToken, accessCode, lat, lon, mapType))
            .compose(RxUtil.applySchedulers())
            .doOnNext { onLogin(it) }
    }

    /**
     * The token and user are stored before either event is emitted, and USER_UPDATE goes out
     * before LOGIN.
     */
    private fun onLogin(it: User) {
        AuthCodeModel.cleanAuthCodeResendDelay()
        token = it.token
        user = it
        Apollo.emit(Constant.Event.USER_UPDATE)
        Apollo.emit(Constant.Event.LOGIN)
    }

    /**
     * Mirrors onLogin in reverse: it clears both values and then emits USER_UPDATE before LOGOUT.
     * No server call is made.
     */
    fun logout() {
        user = null
        token = null
        Apollo.emit(Constant.Event.USER_UPDATE)
        Apollo.emit(Constant.Event.LOGOUT)
    }

    /**
     * Sends this object's stored token, not Glob.token. Only the user is replaced and USER_UPDATE
     * emitted; the token stays as it was.
     */
    fun getUser(adAccountId: String?): Observable<User> {
        return RxUtil.requestNetwork(RetrofitClient.client.getUser(token, adAccountId))
            .compose(RxUtil.applySchedulers())
            .doOnNext {
                user = it
                Apollo.emit(Constant.Event.USER_UPDATE)
            }
    }
}

/*
 * Sends verification codes and keeps, per phone, the elapsed-realtime moment of the last completed
 * send, from which the seconds left in a 60-second resend countdown are worked out.
 */
package com.norrerix.uqbike.mvp.model

import android.os.SystemClock
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.Observable

object AuthCodeModel {
    private val SEND_AUTH_COUNTDOWN: Long = 60
    internal val sendTime: MutableMap<Any, Long> = mutableMapOf()

    fun getAuthCodeResendDelay(phone: String): Int {
        val currentTime = SystemClock.elapsedRealtime()
        // Example: a send 15.4 s ago gives 60 - 15 = 45, since the division truncates; a phone
        // with no entry counts from time zero and is clamped to 0.
        return (SEND_AUTH_COUNTDOWN - (currentTime - (sendTime[phone] ?: 0L)) / 1000).toInt().let {
            if (it < 0) 0
            else it
        }
    }

    fun cleanAuthCodeResendDelay() {
        sendTime.clear()
    }

    //发送验证码
    fun sendAuthCode(phone: String): Observable<Unit> {
        return RxUtil.requestNetwork(RetrofitClient.client.sendAuthCode(FlavorConfig.NET.PLATFORM_ID, phone, "gxcx-app"))
                .compose(RxUtil.applySchedulers())
                .doOnComplete {
                    // Stored only on completion, so a failed send starts no countdown.
                    sendTime[phone] = SystemClock.elapsedRealtime()
                }
    }
}

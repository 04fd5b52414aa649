/*
 * Fetches service phone info using Glob.token and the platform id, wrapped by
 * RxUtil.requestNetwork and applySchedulers.
 */
package com.norrerix.uqbike.mvp.model

import android.annotation.SuppressLint
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.ServicePhoneInfo
import com.norrerix.uqbike.config.FlavorConfig
import io.reactivex.Observable

@SuppressLint("StaticFieldLeak")
object PhoneInfoModel {

    fun getPhoneInfo(): Observable<ServicePhoneInfo> {
        return RxUtil.requestNetwork(
            RetrofitClient.client.getPhoneInfo(
                Glob.token,
                FlavorConfig.NET.PLATFORM_ID
            )
        )
            .compose(RxUtil.applySchedulers())
    }

}

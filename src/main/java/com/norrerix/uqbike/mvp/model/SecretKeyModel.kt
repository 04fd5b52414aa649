/*
 * Supplies the key returned by getBleSecretKey for a bike code. It serves the key from a one-entry
 * memory cache when present, and otherwise fetches it over the network and caches the result.
 */
package com.norrerix.uqbike.mvp.model

import android.util.LruCache

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.bean.SecretKeyInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object SecretKeyModel {

    /**
     * With capacity 1, fetching a key for a different userCode evicts the previous one.
     */
    private val secretKeyCache = LruCache<String, SecretKeyInfo>(1)

    /**
     * 从缓存或网络获取秘钥并切在主线程中发射出去
     */
    fun getSecretKey(userCode: String): Observable<SecretKeyInfo> {
        secretKeyCache.get(userCode)?.let {
            return Observable.just(it).observeOn(AndroidSchedulers.mainThread())
        }
        return getSecretKeyFromNetwork(userCode)
    }

    /**
     * 从网络获取
     */
    private fun getSecretKeyFromNetwork(userCode: String): Observable<SecretKeyInfo> {
        return RxUtil.requestNetwork(RetrofitClient.client.getBleSecretKey(Glob.token, userCode))
                .compose(RxUtil.applySchedulers())
                .doOnNext {
                    // The network result is stamped with the requested userCode before it is
                    // cached, so a cached entry always carries its own code.
                    it.userCode = userCode
                    secretKeyCache.put(userCode, it)
                }
    }
}

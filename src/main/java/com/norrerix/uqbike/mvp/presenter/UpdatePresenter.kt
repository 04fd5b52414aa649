/*
 * Checks the server for a newer app version and starts APK downloads. checkVersion fetches the
 * version first. Only if it exceeds the threshold does it fetch the upgrade description and pass
 * both to the view. Otherwise it calls onIsLatestVersion and completes without emitting. Both
 * requests go through RxUtil.applySchedulers, and onDestroy disposes compositeDisposable.
 */
package com.norrerix.uqbike.mvp.presenter

import android.content.Context
import com.norrerix.maintenance.download.ApkDownloadChecker
import com.norrerix.maintenance.download.Downloader
import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.maintenance.utils.addToComposite
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.smartbike.bean.Update
import com.norrerix.smartbike.bean.UpdateDesc
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.constract.UpdateContract
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith

class UpdatePresenter(private val view: UpdateContract.View) : UpdateContract.Presenter {

    override fun getView() = view

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate() {}

    override fun onDestroy() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /**
     * Example: version 20101 zips with the description and triggers onGetUpdateDesc. Version 20100
     * calls onIsLatestVersion, yields an empty stream, and the view gets no update callback.
     */
    fun checkVersion(onIsLatestVersion: (() -> Unit)?): Cancellable {
        return getVersion().flatMap {
            if (it.version > 20100) {
                // zipWith emits one pair only after both the Update and the UpdateDesc have
                // arrived.
                Observable.just(it).zipWith(getDesc())
            } else {
                onIsLatestVersion?.invoke()
                Observable.empty<Pair<Update,UpdateDesc>>()
            }
        }.addToComposite(compositeDisposable).subscribeBy(onError = {
            view.showErrMsg(ErrHandler.getErrMsg(it))
        }, onNext = { view.onGetUpdateDesc(it.first, it.first.apkPath!!, it.second) }).toCancelable()
    }

    private fun getVersion(): Observable<Update> {
        return RetrofitClient.client
                .update()
                .compose(RxUtil.applySchedulers())
    }

    private fun getDesc(): Observable<UpdateDesc> {
        return RetrofitClient.client
                .upgradeDesc()
                .compose(RxUtil.applySchedulers())
    }

    /**
     * Creates a new Downloader each call; the checker is given versionCode. The returned
     * Cancellable is not added to compositeDisposable, so the caller must cancel it.
     */
    fun downloadApk(context: Context, url: String, title: String, desc: String, path: String, versionCode: Int): Cancellable {
        val downloader = Downloader(context, view)
        return downloader.download(url, title, desc, path, ApkDownloadChecker(context, versionCode))
    }
}

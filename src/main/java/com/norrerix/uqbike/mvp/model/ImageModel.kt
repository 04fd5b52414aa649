/*
 * Keeps one splash advertisement image on disk for the ad stored in splashAd. downloadSplashImage
 * does nothing when the image id is unchanged. Otherwise it deletes the old files, records the new
 * ad and starts a background download. The download is copied to a temp file and then renamed, so
 * the final png name appears only after the copy completes. Download errors are only printed.
 */
package com.norrerix.uqbike.mvp.model

import com.bumptech.glide.Glide
import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.maintenance.utils.LocalLoader
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.config.FlavorConfig

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.File

object ImageModel {

    var splashAd by LocalLoader<Advertising>(Constant.SpKey.SPLASH_AD, Advertising::class.java)

    fun downloadSplashImage(advertising: Advertising) {
        // When nothing is stored and the new imageId is null, both sides are null, so this also
        // returns early.
        if (splashAd?.imageId == advertising.imageId) {
            return
        }

        // This must run before splashAd is replaced, because cleanSplashImage reads the old ad's
        // imageId.
        cleanSplashImage()
        splashAd = advertising
        realDownloadImage(advertising.imageId)
    }

    private fun realDownloadImage(imageId: String?) {
        Observable.just(getUrlByImageId(imageId))
            .subscribeOn(Schedulers.io())
            .map {
                // submit().get() blocks until Glide finishes, which is why this map runs on the io
                // scheduler.
                val target = Glide.with(ContextUtil.getContext()).download(it).submit()
                val file = target.get()
                // copyTo overwrites any leftover temp file, and the rename then gives it the final
                // png name.
                file.copyTo(getTempSplashImageFile(imageId), true).renameTo(getSplashImageFile(imageId))
            }
            .subscribeBy(onError = {
                it.printStackTrace()
            })
    }

    fun getSplashImageFile(imageId: String?): File {
        // A null imageId still yields a name through the template, SplashImage-null.png.
        return File(Constant.DIR.IMAGE, "SplashImage-$imageId.png")
    }

    internal fun getTempSplashImageFile(imageId: String?): File {
        return File(Constant.DIR.IMAGE, "SplashImage-$imageId.temp")
    }

    private fun cleanSplashImage() {
        splashAd?.let {
            getSplashImageFile(it.imageId).delete()
            getTempSplashImageFile(it.imageId).delete()
        }
    }

    fun getUrlByImageId(imageId: String?): String {
        return if (imageId != null && imageId.startsWith("http")) {
            imageId
        } else {
            "${FlavorConfig.NET.BASE_URL}image/getByImageId.do?imageId=$imageId"
        }
    }
}

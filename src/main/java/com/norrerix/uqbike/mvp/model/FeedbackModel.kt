/*
 * Sends user feedback and fault reports to the server. feedback passes its fields straight to the
 * client call. feedbackFault first turns each field into a text/plain multipart body and an
 * optional image into a file part. Both requests add the token and the current map type and go
 * through the shared RxUtil request and scheduler wrapping.
 */
package com.norrerix.uqbike.mvp.model

import com.norrerix.maintenance.network.RetrofitClient
import com.norrerix.maintenance.utils.RxUtil
import com.norrerix.uqbike.Glob
import com.norrerix.uqbike.config.FlavorConfig

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object FeedbackModel {

    fun feedback(title: String?, content: String?, lat: Double?, lon: Double?): Observable<Unit> {
        val mapType = FlavorConfig.mapFactory.mapType
        return RxUtil.requestNetwork(RetrofitClient.client
            .feedback(Glob.token, title, content, FlavorConfig.NET.PLATFORM_ID, lat, lon, mapType))
            .compose(RxUtil.applySchedulers())
    }

    fun feedbackFault(
        userCode: String?,
        faults: String?,
        remark: String?,
        lat: Double?,
        lon: Double?,
        image: File? = null
    ): Observable<Unit> {
        // A null input gives a null body, not an empty one, and the token is treated the same way;
        // numbers go through toString, so a lat of 31.5 is sent as the text 31.5.
        val token = Glob.token?.let { RequestBody.create(MediaType.parse("text/plain"), it) }
        val userCodeBody = userCode?.let { RequestBody.create(MediaType.parse("text/plain"), it) }
        val faultsBody = faults?.let { RequestBody.create(MediaType.parse("text/plain"), it) }
        val remarkBody = remark?.let { RequestBody.create(MediaType.parse("text/plain"), it) }
        val latBody = lat?.let { RequestBody.create(MediaType.parse("text/plain"), it.toString()) }
        val lonBody = lon?.let { RequestBody.create(MediaType.parse("text/plain"), it.toString()) }
        // Map type does not come from a nullable argument, so it is always sent as text.
        val mapType = FlavorConfig.mapFactory.mapType.toString()
        val mapTypeBody = RequestBody.create(MediaType.parse("text/plain"), mapType)
        // The image is sent under the form field files with the file's own name; without an image
        // the part stays null.
        val filePart = image?.run {
            val fileBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), this)
            MultipartBody.Part.createFormData("files", this.name, fileBody)
        }

        return RxUtil.requestNetwork(RetrofitClient.client
            .feedbackFault(token, userCodeBody, faultsBody, remarkBody, latBody, lonBody, mapTypeBody, filePart))
            .compose(RxUtil.applySchedulers())
    }
}

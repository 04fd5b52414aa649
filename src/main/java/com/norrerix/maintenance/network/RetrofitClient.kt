/*
 * Builds one Retrofit instance for the flavor's base URL and exposes an ApiService created from
 * it. Loading the companion creates client, which reads the lazy instance. That instance comes
 * from Holder, whose RetrofitClient builds its retrofit through initRetrofit. Every request passes
 * an OkHttp client that adds language, time-zone and order-source headers. The same client logs at
 * BASIC level, keeps cookies in a SaveTokenCookieJar, retries failed connections and uses
 * 20-second timeouts.
 */
package com.norrerix.maintenance.network

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.norrerix.maintenance.config.Constant
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.network.ApiService
import com.norrerix.uqbike.network.converter.CompositeConverterFactory
import com.norrerix.uqbike.network.converter.UqConverterAdapter
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class RetrofitClient private constructor() {


    /**
     * The constructor is private and only Holder calls it, so this Retrofit, and its base URL,
     * serve every call made through client.
     */
    var retrofit: Retrofit = initRetrofit(FlavorConfig.NET.BASE_URL)


    private object Holder {
        var INSTANCE = RetrofitClient()
    }

    companion object {
        private const val DEFAULT_TIMEOUT: Long = 20
        private val instance: RetrofitClient by lazy { Holder.INSTANCE }


        /**
         * This is set when the companion first loads, so the first use of client pays for the
         * whole OkHttp and Retrofit setup.
         */
        var client: ApiService = createService(ApiService::class.java)

        private fun <T> createService(serviceClass: Class<T>): T {
            return instance.retrofit.create(serviceClass)
        }


        private fun initRetrofit(baseUrl: String): Retrofit {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            val client = OkHttpClient.Builder()
                    .addInterceptor {
                        // This interceptor is added before the logging one, so the logger sees the
                        // request with these headers. The time zone is sent as its short
                        // standard-time name, for example "CET" for Europe/Berlin, even during
                        // daylight saving.
                        it.proceed(it.request().newBuilder()
                                .addHeader("lang", FlavorConfig.Local.serviceLanguage)
                                .addHeader("timeZone", FlavorConfig.Local.timeZone.getDisplayName(false, TimeZone.SHORT))
                                .addHeader("orderSource", Constant.ORDER_SOURCE.ANDROID.toString())
                                .build())
                    }
                    .addInterceptor(interceptor)
                    .addNetworkInterceptor(StethoInterceptor())
                    .retryOnConnectionFailure(true)
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .cookieJar(SaveTokenCookieJar())
                    .build()
            // The Gson-backed composite converter decodes bodies, and the RxJava2 adapter lets
            // ApiService methods return Rx types.
            return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(CompositeConverterFactory.create(UqConverterAdapter(Gson())))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }
    }

}

/*
 * Gives the app one shared ILocation that forwards every call to a client built by
 * FlavorConfig.mapFactory when the instance is first created.
 */
package com.norrerix.tbituser.map

import android.content.Context

import com.norrerix.tbituser.map.base.ILocation
import com.norrerix.uqbike.config.FlavorConfig
import com.norrerix.uqbike.map.bean.Location

import io.reactivex.subjects.PublishSubject

class RxLocate private constructor(context: Context) : ILocation {

    companion object {
        @Volatile
        private var instance: RxLocate? = null

        /**
         * Double-checked locking on the volatile field means only the first caller's context
         * builds the instance, and contexts passed in later calls are ignored.
         */
        fun getInstance(ctx: Context): RxLocate {
            if (instance == null) {
                synchronized(RxLocate::class) {
                    if (instance == null) {
                        instance = RxLocate(ctx)
                    }
                }
            }

            return instance!!
        }
    }

    /**
     * Created once per instance, so the factory's choice of client decides where all four
     * forwarded calls go.
     */
    private val locateClient: ILocation = FlavorConfig.mapFactory.createClient(context)

    override fun requestLocation() = locateClient.requestLocation()

    override fun requestDisposableLocation() = locateClient.requestDisposableLocation()

    override fun getLastLocation() = locateClient.getLastLocation()

    override fun destroy() = locateClient.destroy()
}

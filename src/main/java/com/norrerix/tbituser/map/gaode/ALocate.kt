/*
 * Wraps an AMap location client as an ILocation that pushes fixes through a shared PublishSubject.
 * A request starts high-accuracy updates every 3000 ms and returns the subject. Each successful
 * fix is stored as the last location and emitted to current subscribers. A one-shot request sets a
 * flag so that updates stop after a fix once the subject has no observers or has completed.
 * destroy stops updates, releases the client and completes the subject, after which no more fixes
 * are emitted.
 */
package com.norrerix.tbituser.map.gaode

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.norrerix.tbituser.map.base.ILocation
import com.norrerix.uqbike.map.bean.Location

import io.reactivex.subjects.PublishSubject

class ALocate(context: Context):ILocation, AMapLocationListener{

    private var mapLocationClient:AMapLocationClient
    private var lastLocation:Location?= null
    private val publishSubject: PublishSubject<Location> = PublishSubject.create()
    /**
     * True while a one-shot request waits to be stopped; reset once updates stop.
     */
    private var disposable = false

    init {
        // Uses the application context so the client does not keep an Activity alive.
        mapLocationClient = AMapLocationClient(context.applicationContext)
        val locationOption = AMapLocationClientOption()
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // Milliseconds between fixes while updates run.
        locationOption.setInterval(3000)
        mapLocationClient.setLocationOption(locationOption)
        mapLocationClient.setLocationListener(this)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        aMapLocation?.let {
            // A fix with a non-zero error code is dropped: it is not stored, not emitted, and does
            // not trigger the one-shot stop.
            if(it.errorCode != 0){
                return
            }
            val location = Location(it.accuracy,it.bearing,it.latitude, it.longitude, it.locationType, it.address,it.city)
            lastLocation = location
            locationNotify(location)
            stopLocationUpdateIfNeed()
        }
    }


    private fun locationNotify(location: Location) {
        // PublishSubject replays nothing, so a fix that arrives while nobody is subscribed is only
        // kept as the last location.
        if (publishSubject.hasObservers() && !publishSubject.hasComplete()) {
            publishSubject.onNext(location)
        }
    }

    override fun requestLocation(): PublishSubject<Location> {
        // Every call returns the same subject, so all requesters share one stream and see only
        // fixes that arrive after they subscribe.
        startLocationUpdates()
        return publishSubject
    }

    override fun requestDisposableLocation(): PublishSubject<Location> {
        // Set before starting, so the stop check already applies to the first successful fix.
        disposable = true
        return requestLocation()
    }

    override fun getLastLocation(): Location? {
        return lastLocation
    }

    override fun destroy() {
        stopLocationUpdates()
        mapLocationClient.onDestroy()
        // Completing the subject ends every subscription, and locationNotify then skips all later
        // fixes.
        publishSubject.onComplete()
    }

    private fun startLocationUpdates() {
        mapLocationClient.startLocation();
    }
    private fun stopLocationUpdates() {
        mapLocationClient.stopLocation()
    }
    // A one-shot request stops updates once nobody is listening any more
    private fun stopLocationUpdateIfNeed() {
        // If a subscriber is still attached after the first fix, updates keep running, and this
        // check runs again after each later fix.
        if (disposable && (!publishSubject.hasObservers() || publishSubject.hasComplete())) {
            disposable = false
            stopLocationUpdates()
        }
    }

}

/*
 * Asks RideModel whether the last known location lies in a park point for the ride's user code,
 * and turns the answer into a step result. True reports 1 and false reports -1 with no message.
 * Any error, including a missing user code, reports -1 with the location-not-in-station text.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.utils.ResUtil
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.RideModel
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class CheckInParkPointStep : Step<RideContext>() {

    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        // If no location has been recorded yet, null latitude and longitude are passed to the
        // check.
        val lastLocation = LocationModel.lastLocation
        return getUserCode(context)
                .flatMap {
                    RideModel.checkInParkPoint(it,lastLocation?.latitude,lastLocation?.longitude)
                }
                .subscribeBy(
                        onError = {
                            callback(-1,ResUtil.getString(R.string.phone_location_is_not_in_station))
                        },
                        onNext = {
                            callback(if (it) 1 else -1,null)
                        }
                ).toCancelable()
    }

    /**
     * A null userCode becomes an error Observable, so checkInParkPoint is never called and the
     * chain ends in onError.
     */
    private fun getUserCode(context: RideContext): Observable<String> = context
            .userCode
            ?.let { Observable.just(it) }
            ?: Observable.error(IllegalStateException("userCode is null"))
}

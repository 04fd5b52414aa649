/*
 * Records the last known coordinates into the RideContext and queries RideModel.checkDispatch with
 * them. On success it stores the reply in context.dispatchInfo and reports 1; an error reports -1
 * with the message from ErrHandler.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.LocationModel
import com.norrerix.uqbike.mvp.model.RideModel
import io.reactivex.rxkotlin.subscribeBy

class GetDispatchInfoStep : Step<RideContext>() {
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        val lastLocation = LocationModel.lastLocation
        // With no location both coordinates become null and are still sent to checkDispatch.
        context.lat = lastLocation?.latitude
        context.lng = lastLocation?.longitude
        val observable = RideModel.checkDispatch(lastLocation?.latitude, lastLocation?.longitude)
        return observable.subscribeBy(onError = {
            callback(-1, ErrHandler.getErrMsg(it))
        }) {
            // dispatchInfo is set before the callback, so whatever runs after a 1 can read it.
            context.dispatchInfo = it
            callback(1, null)
        }.toCancelable()
    }
}

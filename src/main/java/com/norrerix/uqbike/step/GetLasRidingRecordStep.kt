/*
 * Requests ride records through RideModel.getRideRecord(1, 1) and keeps the first one in
 * context.lastRidingResult, reporting 1. A failed request reports -1 with a message.
 */
package com.norrerix.uqbike.step

import com.norrerix.maintenance.network.ErrHandler
import com.norrerix.maintenance.utils.toCancelable
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.mvp.model.RideModel
import io.reactivex.rxkotlin.subscribeBy

class GetLasRidingRecordStep : Step<RideContext>() {
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        // An empty list makes it[0] throw inside map, which reaches onError and reports -1.
        val observable = RideModel.getRideRecord(1, 1).map { it[0] }
        return observable.subscribeBy(onError = {
            callback(-1, ErrHandler.getErrMsg(it))
        }) {
            context.lastRidingResult = it
            callback(1, null)
        }.toCancelable()
    }
}

/*
 * Passes the ride's dispatch type straight through as the result code, synchronously, leaving
 * nothing to cancel.
 */
package com.norrerix.uqbike.step

import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable

class HandleDispatchInfoStep : Step<RideContext>() {
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        // A null dispatchInfo throws here instead of calling back.
        callback(context.dispatchInfo?.type ?: throw IllegalStateException("dispatchInfo is null"), null)
        return object : Cancellable {
            override fun cancel(): Boolean = false
        }
    }
}

/*
 * Ignores its input and immediately reports the result code and message fixed at construction,
 * with nothing to cancel.
 */
package com.norrerix.uqbike.step

import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.functions.EmptyCancellable

class MapStep<T>(private val resultCode: Int, private val message: String? = null) : Step<T>() {

    override fun executeImpl(t: T, callback: (Int, String?) -> Unit): Cancellable {
        callback(resultCode, message)
        return EmptyCancellable
    }
}

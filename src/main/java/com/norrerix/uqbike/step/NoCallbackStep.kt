/*
 * Runs the given action on the step input synchronously and returns EmptyCancellable without ever
 * invoking the step callback.
 */
package com.norrerix.uqbike.step

import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.functions.EmptyCancellable

class NoCallbackStep<T>(private val action: (T) -> Unit) : Step<T>() {
    override fun executeImpl(t: T, callback: (exitCode: Int, data: String?) -> Unit): Cancellable {
        action(t)
        return EmptyCancellable
    }

}

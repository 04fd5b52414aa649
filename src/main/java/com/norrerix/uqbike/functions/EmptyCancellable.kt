/*
 * A shared no-op cancellable whose cancel always returns false.
 */
package com.norrerix.uqbike.functions

object EmptyCancellable : Cancellable {

    override fun cancel(): Boolean {
        return false
    }
}

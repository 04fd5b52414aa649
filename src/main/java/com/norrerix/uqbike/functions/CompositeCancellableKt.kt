/*
 * Registers a cancellable in a composite and returns a wrapper whose cancel runs the original and
 * then unregisters it.
 */
@file:JvmName("CompositeCancellableKt")

package com.norrerix.uqbike.functions

fun Cancellable.addToComposite(compositeCancellable: CompositeCancellable): Cancellable {
    compositeCancellable.addCancellable(this)
    return object : Cancellable {
        override fun cancel(): Boolean {
            val result = this@addToComposite.cancel()
            // Removal happens even when cancel returned false.
            compositeCancellable.removeCancellable(this@addToComposite)
            return result
        }
    }
}

/*
 * A cancellable action whose cancel reports a Boolean result.
 */
package com.norrerix.uqbike.functions

interface Cancellable {
    fun cancel(): Boolean
}

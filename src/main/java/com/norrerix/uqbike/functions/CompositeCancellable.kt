/*
 * Groups cancellables so that one cancel call cancels every registered item and empties the group.
 */
package com.norrerix.uqbike.functions

class CompositeCancellable : Cancellable {

    private val cancellableList = mutableListOf<Cancellable>()

    override fun cancel(): Boolean {
        // Copy and clear before cancelling, so items added or removed during the loop don't
        // disturb the iteration.
        val list = cancellableList.toList()
        cancellableList.removeAll(list)
        var result = false
        // Non-short-circuit or: every item is cancelled, and the result is true if any item
        // returned true.
        list.forEach { item ->
            result = result or item.cancel()
        }
        return result
    }

    fun addCancellable(cancellable: Cancellable) {
        cancellableList.add(cancellable)
    }

    fun removeCancellable(cancellable: Cancellable) {
        cancellableList.remove(cancellable)
    }

}

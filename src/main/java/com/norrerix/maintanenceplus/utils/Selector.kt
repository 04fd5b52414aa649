/*
 * Tracks one selected value; a changed assignment calls onUnselected(old) then onSelected(new),
 * either possibly null, while an equal assignment does nothing.
 */
package com.norrerix.maintanenceplus.utils

class Selector<T>(
    private val onSelected: (T?) -> Unit,
    private val onUnselected: (T?) -> Unit
) {
    var selected: T? = null
        set(value) {
            if (field == value) return
            val old = field
            field = value
            onUnselected(old)
            onSelected(value)
        }

}

package com.norrerix.uqbike.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.lang.ref.WeakReference

/**
 * A sheet anchored to the top of a CoordinatorLayout, declared on the sheet with
 * `app:layout_behavior`. It is either expanded (3) or hidden (5); it starts hidden.
 */
class TopSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface SheetCallback {
        fun onStateChanged(sheet: View, newState: Int)

        fun onSlide(sheet: View, slideOffset: Float)
    }

    private var sheet: WeakReference<V>? = null

    private val callbacks = mutableListOf<SheetCallback>()

    /**
     * Setting a new state shows or hides the sheet at once and tells the callbacks; setting the
     * current state again does nothing.
     */
    var state: Int = STATE_HIDDEN
        set(value) {
            if (field == value) {
                return
            }
            field = value
            val view = sheet?.get() ?: return
            apply(view)
            callbacks.forEach {
                it.onSlide(view, if (value == STATE_HIDDEN) -1f else 1f)
                it.onStateChanged(view, value)
            }
        }

    fun addSheetCallback(callback: SheetCallback) {
        callbacks += callback
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheet = WeakReference(child)
        apply(child)
        return false
    }

    private fun apply(view: View) {
        view.visibility = if (state == STATE_HIDDEN) View.GONE else View.VISIBLE
    }

    companion object {
        const val STATE_EXPANDED = 3
        const val STATE_HIDDEN = 5

        @JvmStatic
        fun <V : View> from(view: V): TopSheetBehavior<V> {
            val behavior = (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            @Suppress("UNCHECKED_CAST")
            return (behavior as? TopSheetBehavior<V>)?.also {
                it.sheet = WeakReference(view)
                it.apply(view)
            } ?: throw IllegalArgumentException("The view has no TopSheetBehavior")
        }
    }
}

/*
 * Helpers for adapters that wrap an inner RecyclerView adapter. They pass attachment on to the
 * inner adapter, let a callback choose grid span sizes while still seeing the grid's earlier
 * lookup, and mark a holder's view as full width in a staggered grid.
 */
package com.norrerix.uqbike.adapter.wrapper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

object WrapperUtils {

    interface SpanSizeCallback {
        fun getSpanSize(
            layoutManager: GridLayoutManager,
            oldLookup: GridLayoutManager.SpanSizeLookup,
            position: Int
        ): Int
    }

    fun onAttachedToRecyclerView(
        innerAdapter: RecyclerView.Adapter<*>,
        recyclerView: RecyclerView,
        callback: SpanSizeCallback
    ) {
        // The inner adapter is told about the attachment first, before the span lookup is swapped.
        innerAdapter.onAttachedToRecyclerView(recyclerView)

        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            // The old lookup is captured before it is replaced, so the callback can defer to it
            // for positions it does not handle.
            val spanSizeLookup = gridLayoutManager.spanSizeLookup
            // Span sizes are delegated to the callback, which also gets the previous lookup
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return callback.getSpanSize(gridLayoutManager, spanSizeLookup, position)
                }
            }

            gridLayoutManager.spanCount = gridLayoutManager.spanCount
        }
    }

    fun setFullSpan(holder: RecyclerView.ViewHolder) {
        val layoutParams = holder.itemView.layoutParams
        // Only staggered-grid layout params carry a full-span flag, so any other or missing params
        // are left alone.
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }
    }
}

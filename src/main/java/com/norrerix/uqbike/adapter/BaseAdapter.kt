/*
 * Generic RecyclerView adapter. A subclass returns an AbsViewHolder subclass from
 * onCreateViewHolder, and each holder binds itself by position from source. Each holder inflates
 * its layout without attaching it and wires up click and long click. Both map the position back to
 * an element of source and pass it to the listener set through setOnItemClickListener or
 * setOnItemLongClickListener. recyclerView holds the RecyclerView the adapter is attached to.
 */
package com.norrerix.uqbike.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peltania.plugin.ClickAntiShakeHelper

/**
 * RecyclerView 的适配器基类
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseAdapter<T>.AbsViewHolder>() {

    /**
     * The holder is an inner class so it can reach source and the adapter's click handlers.
     * attachToRoot is false because RecyclerView adds the item view itself.
     */
    abstract inner class AbsViewHolder(parent: ViewGroup, layoutId: Int) : RecyclerView.ViewHolder((parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutId, parent, false)) {

        init {
            itemView.setOnClickListener(object : View.OnClickListener {

                private val clickHelper = ClickAntiShakeHelper()

                override fun onClick(view: View?) {
                    if (!clickHelper.check(view)) {
                        return
                    }
                    // adapterPosition can be -1 while a layout is pending. getOrNull then returns
                    // null, so the listener is not called.
                    this@BaseAdapter.onItemClick(adapterPosition)
                }
            })
            // The returned Boolean tells the framework whether the long press was consumed. It is
            // false when the position is out of range.
            itemView.setOnLongClickListener { this@BaseAdapter.onItemLongClick(adapterPosition) }
        }

        abstract fun onBindViewHolder(position: Int)
    }

    /**
     * Assigning a new list sends no notification by itself; item count and binding read it
     * directly.
     */
    var source = emptyList<T>()

    /**
     * Until a listener is set, a click does nothing and a long press is not consumed.
     */
    private var onItemClickListener: (T) -> Unit = {}

    private var onItemLongClickListener: (T) -> Boolean = { false }

    /**
     * Non-null only between attach and detach.
     */
    protected var recyclerView: RecyclerView? = null

    override fun onBindViewHolder(holder: BaseAdapter<T>.AbsViewHolder, position: Int) {
        holder.onBindViewHolder(position)
    }

    override fun getItemCount(): Int {
       return source.size
    }

    protected open fun onItemClick(position: Int) {
        source.getOrNull(position)?.let { onItemClickListener(it) }
    }

    fun setOnItemClickListener(listener: (T) -> Unit) {
        onItemClickListener = listener
    }

    protected fun onItemLongClick(position: Int): Boolean {
        return source.getOrNull(position)?.let { onItemLongClickListener(it) } ?: false
    }

    fun setOnItemLongClickListener(listener: (T) -> Boolean) {
        onItemLongClickListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
}

/*
 * Lists messages with title, time and content. Its view types are bit flags, so the first and last
 * rows can be shaped once, when their holders are created. The first row gets a 12dp top margin.
 * The last row's view_driver collapses to zero height.
 */
package com.norrerix.uqbike.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.Message
import org.jetbrains.anko.dip

class MessageAdapter: BaseAdapter<Message>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        val holder =  ViewHolder(parent)
        // The flags combine: in a one-message list, position 0 gets 1 or 2 = 3, so that row
        // receives both changes.
        if ((viewType and TYPE_LAST) != 0) {
            holder.itemView.findViewById<View>(R.id.view_driver).also{
                // The layout params are changed in place, so the requestLayout call is what
                // applies the new height.
                it.layoutParams.height = 0
                holder.itemView.findViewById<View>(R.id.view_driver).requestLayout()
            }
        }
        if ((viewType and TYPE_FIRST) != 0) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).also{
                it.topMargin = parent.context.dip(12)
                holder.itemView.requestLayout()
            }
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        var type = TYPE_NORMAL
        // With an empty source, no position is ever asked for, so neither flag is set.
        if (position == 0) type = type or TYPE_FIRST
        if (position == (source.size - 1)) type = type or TYPE_LAST
        return type
    }

    inner class ViewHolder(parent: ViewGroup): AbsViewHolder(parent, R.layout.item_message) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return
            itemView.also {
                it.findViewById<TextView>(R.id.text_title).text = item.title
                it.findViewById<TextView>(R.id.text_time).text = item.createTime
                it.findViewById<TextView>(R.id.text_content).text = item.content
            }
        }
    }

    private companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_LAST = 1
        private const val TYPE_FIRST = 2
    }
}

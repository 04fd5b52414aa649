/*
 * Shows a plain list of strings, one TextView per item, with no selection state.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R

class SimpleAdapter : BaseAdapter<String>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) :
        AbsViewHolder(parent, R.layout.item_simple) {
        override fun onBindViewHolder(position: Int) {
            // An index outside source leaves the row's earlier text in place.
            source.getOrNull(position)?.let { item ->
                itemView.findViewById<TextView>(R.id.text).text = item
            }
        }
    }
}

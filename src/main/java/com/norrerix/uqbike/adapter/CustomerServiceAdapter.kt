/*
 * Shows a list of Triples as RecyclerView rows, each an optional icon resource beside one line of
 * text; the first value of each Triple is never read.
 */
package com.norrerix.uqbike.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norrerix.uqbike.R
import kotlin.Triple
import org.jetbrains.anko.imageResource

class CustomerServiceAdapter: BaseAdapter<Triple<Int, Int?, String?>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup): AbsViewHolder(parent, R.layout.item_custom_service) {
        override fun onBindViewHolder(position: Int) {
            val (_, icon, content) = source.getOrNull(position) ?: return
            itemView.also {
                // A recycled row keeps its old image when icon is null, but the next line hides
                // the image view then, so that stale image never shows.
                icon?.let {
                    itemView.findViewById<ImageView>(R.id.image_icon).imageResource = it
                }
                itemView.findViewById<ImageView>(R.id.image_icon).visibility = if (icon == null) View.GONE else View.VISIBLE
                itemView.findViewById<TextView>(R.id.text_content).text = content
            }
        }
    }
}

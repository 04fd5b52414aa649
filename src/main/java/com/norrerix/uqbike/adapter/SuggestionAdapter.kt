/*
 * Shows each SuggestionResult as an item_suggestion row with its title and snippet. The inner
 * ViewHolder reads the inherited source list by the position it is bound to.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.map.bean.SuggestionResult

class SuggestionAdapter : BaseAdapter<SuggestionResult>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AbsViewHolder = ViewHolder(parent)

    inner class ViewHolder(
        parent: ViewGroup,
    ) : AbsViewHolder(parent, R.layout.item_suggestion) {
        override fun onBindViewHolder(position: Int) {
            // A position outside the list returns early and leaves the row's previous text in
            // place instead of throwing.
            val item = source.getOrNull(position) ?: return
            with(itemView) {
                findViewById<TextView>(R.id.text_name).apply {
                    text = item.title
                }
                findViewById<TextView>(R.id.text_snippet).apply {
                    text = item.snippet
                }
            }
        }
    }
}

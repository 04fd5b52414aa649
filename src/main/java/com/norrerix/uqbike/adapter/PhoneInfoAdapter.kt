/*
 * Lists phone entries, one text line per row.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.PhoneInfo

class PhoneInfoAdapter: BaseAdapter<PhoneInfo>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup): AbsViewHolder(parent, R.layout.item_phone_info) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return
            // Shows showMessage when it is non-null and falls back to phone otherwise.
            itemView.findViewById<TextView>(R.id.text_content).text = item.showMessage ?: item.phone
        }
    }
}

/*
 * Lists the ride cards on record, styling each row by whether the card is still valid. The final
 * position gets its own view type, so only holders created for it get the extra bottom margin. A
 * holder built for a normal row therefore never carries that margin when it is recycled.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RideCardRecord

class RideCardRecordAdapter : BaseAdapter<RideCardRecord>() {
    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_LAST = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent).apply {
            // The last row gets a bottom margin equal to its top margin. The cast assumes the
            // inflated layout params are MarginLayoutParams.
            if (viewType == TYPE_LAST) {
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                    (itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 records, position 2 is TYPE_LAST; with 1 record, position 0 is.
        return if (position == source.size - 1) TYPE_LAST else TYPE_NORMAL
    }

    inner class ViewHolder(parent: ViewGroup) :
        AbsViewHolder(parent, R.layout.item_ride_card_record) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return
            val context = itemView.context
            // Here isSelected carries the valid or invalid styling, not a user selection.
            itemView.isSelected = item.isValid
            itemView.findViewById<TextView>(R.id.text_name).text = item.name.toString()
            itemView.findViewById<TextView>(R.id.text_expire_time).text = item.endDate.toString()
            itemView.findViewById<TextView>(R.id.text_buy_time).text = item.startDate.toString()
            itemView.findViewById<TextView>(R.id.text_valid).text =
                context.getString(if (item.isValid) R.string.valid else R.string.invalid)
            // Uses so far, the ride limit and timeCount are filled into one ride_card_info string.
            itemView.findViewById<TextView>(R.id.text_count).text = context.getString(
                R.string.ride_card_info, item.useCount, item.maxRide, item.timeCount
            )
        }
    }
}

/*
 * Shows ride cards with one selected at a time, the first card until a tap changes it. A tap
 * stores the position and rebinds all rows. Binding then marks the row at that position selected,
 * and selectedRideCard hands the chosen card to the caller.
 */
package com.norrerix.uqbike.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RideCard
import com.norrerix.uqbike.utils.MoneyUtil

class RideCardAdapter : BaseAdapter<RideCard>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent)
    }

    private var selectedRideCardIndex = 0

    /**
     * This returns null instead of throwing when the list is empty or has shrunk below the stored
     * index.
     */
    val selectedRideCard: RideCard?
        get() {
            return source.getOrNull(selectedRideCardIndex)
        }

    override fun onItemClick(position: Int) {
        super.onItemClick(position)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        selectedRideCardIndex = position
        notifyDataSetChanged()
    }

    inner class ViewHolder(parent: ViewGroup) :
        AbsViewHolder(parent, R.layout.item_ride_card) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.text_name).text = item.name
            itemView.findViewById<TextView>(R.id.text_price).text =
                String.format("%.2f", MoneyUtil.standard2Show(item.money))
            itemView.findViewById<TextView>(R.id.text_max_ride).text = context.getString(
                R.string.ride_card_max_ride, item.maxRide, parseType(context, item.type)
            )
            itemView.findViewById<TextView>(R.id.text_time_count).text =
                context.getString(R.string.ride_card_time_count, item.timeCount)
            itemView.isSelected = position == selectedRideCardIndex
        }

        /**
         * Type codes 0 to 5 map to period labels from day up to year; any other code gives null.
         */
        private fun parseType(context: Context, type: Int): String? {
            return when (type) {
                0 -> context.getString(R.string.by_day)
                1 -> context.getString(R.string.by_week)
                2 -> context.getString(R.string.by_month)
                3 -> context.getString(R.string.by_season)
                4 -> context.getString(R.string.by_half_year)
                5 -> context.getString(R.string.by_year)
                else -> null
            }
        }
    }
}

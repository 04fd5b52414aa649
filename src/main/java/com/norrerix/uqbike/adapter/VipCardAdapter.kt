/*
 * Displays VipCard options as item_vip_card rows and keeps track of one selected card. A click
 * reaches onItemClick, which stores the clicked position and redraws every row. Binding then marks
 * the row whose position matches that index as selected. selectedVipCard reads the card at the
 * same index from source, and the first card is selected until a click changes it.
 */
package com.norrerix.uqbike.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.VipCard
import com.norrerix.uqbike.utils.MoneyUtil

class VipCardAdapter : BaseAdapter<VipCard>() {

    /**
     * This index points into source and starts at 0. It is not reset when source changes, so after
     * new data it can refer to a different card or lie past the end.
     */
    private var selectedVipCardIndex = 0

    /**
     * Null when the list is empty or when the stored index is beyond its last element.
     */
    val selectedVipCard: VipCard?
        get() = source.getOrNull(selectedVipCardIndex)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent)
    }

    override fun onItemClick(position: Int) {
        super.onItemClick(position)
        // A click that resolves to NO_POSITION keeps the previous selection.
        if (position == RecyclerView.NO_POSITION) return
        this.selectedVipCardIndex = position
        // A full refresh rebinds both the newly selected row and the previously selected one, so
        // their isSelected states update together.
        notifyDataSetChanged()
    }

    inner class ViewHolder(parent: ViewGroup) : AbsViewHolder(parent, R.layout.item_vip_card) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return

            with(itemView.context) {
                itemView.findViewById<TextView>(R.id.text_name).apply {
                    text = item.name
                }
                itemView.findViewById<TextView>(R.id.text_guide_name).apply {
                    text = item.name
                }
                itemView.findViewById<TextView>(R.id.text_price).apply {
                    text = String.format("%.2f", MoneyUtil.standard2Show(item.money))
                }
                itemView.findViewById<TextView>(R.id.text_discount).apply {
                    // A null discount sets the text to null, which clears any discount left on a
                    // recycled row.
                    text = item.discount?.let { getString(R.string.vip_card_discount_info, it) }
                }
                itemView.findViewById<TextView>(R.id.text_content).apply {
                    text = parseType(this@with, item.type)
                }
                itemView.findViewById<TextView>(R.id.text_desc).apply {
                    text = item.description
                    // A null or empty description hides the view with GONE, so it takes no space.
                    visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.text_free_deposit).apply {
                    visibility = if (item.isFreeDeposit) View.VISIBLE else View.GONE
                }

                itemView.isSelected = position == selectedVipCardIndex
            }
        }

        /**
         * Maps type codes 0 to 5 to the day, week, month, season, half-year and year strings. Any
         * other code returns null, which blanks the content text.
         */
        private fun parseType(context: Context, type: Int): String? {
            with(context) {
                return when (type) {
                    0 -> getString(R.string.vip_by_day)
                    1 -> getString(R.string.vip_by_week)
                    2 -> getString(R.string.vip_by_month)
                    3 -> getString(R.string.vip_by_season)
                    4 -> getString(R.string.vip_by_half_year)
                    5 -> getString(R.string.vip_by_year)
                    else -> null
                }
            }
        }
    }
}

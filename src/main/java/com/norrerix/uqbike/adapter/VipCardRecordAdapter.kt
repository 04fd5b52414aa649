/*
 * Lists VipCardRecord entries as item_vip_card_record rows. getItemViewType gives the final
 * position its own view type. onCreateViewHolder uses that type to add bottom spacing only to the
 * holder inflated for the last row. Binding fills in the name, expiry date, purchase time,
 * discount and a validity label.
 */
package com.norrerix.uqbike.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.VipCardRecord

class VipCardRecordAdapter : BaseAdapter<VipCardRecord>() {
    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_LAST = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        val absViewHolder = ViewHolder(parent)
        // The margin is set once, when the holder is created. RecyclerView reuses holders only
        // within the same view type, so a holder with this extra margin is never reused for a
        // normal row.
        if (viewType == TYPE_LAST) {
            // The last item gets a bottom margin equal to its top margin
            val params = absViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = params.topMargin
        }
        return absViewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 records, positions 0 and 1 are TYPE_NORMAL and position 2 is TYPE_LAST; a single
        // record is TYPE_LAST at position 0.
        return if (position != source.size - 1) TYPE_NORMAL else TYPE_LAST
    }

    inner class ViewHolder(parent: ViewGroup) : AbsViewHolder(parent, R.layout.item_vip_card_record) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return

            with(itemView.context) {
                itemView.findViewById<TextView>(R.id.text_name).apply {
                    text = item.name
                }
                itemView.findViewById<TextView>(R.id.text_valid_date).apply {
                    text = item.expireDate
                }
                itemView.findViewById<TextView>(R.id.text_buy_time).apply {
                    text = item.formatBuyTime
                }
                itemView.findViewById<TextView>(R.id.text_discount).apply {
                    // A null discount clears the text, so a recycled row does not keep a discount
                    // from another record.
                    text = item.discount?.let { getString(R.string.vip_card_discount_info, it) }
                }
                itemView.findViewById<TextView>(R.id.text_valid).apply {
                    text = getValidType(this@with, item.validType)
                    // Only validType 1 leaves the label enabled; 2 and every other value disable
                    // it.
                    this.isEnabled = item.validType == 1
                }
            }
        }

        /**
         * Code 1 maps to effectiving and 2 to not_active. 0, 3 or any unknown code falls back to
         * expired, so the label always gets a string.
         */
        private fun getValidType(context: Context, validType: Int): String {
            with(context) {
                return when (validType) {
                    1 -> getString(R.string.effectiving)
                    2 -> getString(R.string.not_active)
                    else -> getString(R.string.expired)
                }
            }
        }
    }
}

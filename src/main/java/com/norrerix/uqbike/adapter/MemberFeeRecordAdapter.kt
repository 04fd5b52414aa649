/*
 * Lists purchased membership records with their name, expiry, purchase time, a valid or invalid
 * label and the paid amount to two decimals. isValid() sets both the row's selected state and the
 * label. The last row gets its own view type, so its bottom margin is set equal to its top margin.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.MemberFeeRecord
import com.norrerix.uqbike.utils.MoneyUtil

class MemberFeeRecordAdapter : BaseAdapter<MemberFeeRecord>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder  {
        val holder = ViewHolder(parent)
        // RecyclerView reuses holders per view type, so only last-row holders carry this margin
        // change.
        if (viewType == TYPE_LAST) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.bottomMargin = it.topMargin
            }
        }
        return holder
    }

    override fun getItemViewType(position: Int)= if (position != (source.size - 1)) TYPE_NORMAL else TYPE_LAST

    inner class ViewHolder(parent: ViewGroup): AbsViewHolder(parent, R.layout.item_member_fee_record) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return
            itemView.also {
                val context = it.context
                // isValid() is read twice, once for the selected state and once for the label, so
                // both follow the same record state.
                it.isSelected = item.isValid()
                it.findViewById<TextView>(R.id.text_name).text = item.name
                it.findViewById<TextView>(R.id.text_expire_time).text = item.expireTime
                it.findViewById<TextView>(R.id.text_buy_time).text = item.buyTime
                it.findViewById<TextView>(R.id.text_valid).text = context.getString(if (item.isValid()) R.string.valid else R.string.invalid)
                // %.2f follows the default locale, so the separator may differ, for example 3,50
                // instead of 3.50.
                it.findViewById<TextView>(R.id.text_money).text = String.format("%.2f", MoneyUtil.standard2Show(item.money))
            }
        }
    }

    private companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_LAST = 1
    }
}

/*
 * Lists membership fee plans with a name, a period label and a price. It marks as selected the row
 * whose memberFeeId equals selectedMemberFee's. The adapter only reads selectedMemberFee while
 * binding, so callers that change it must rebind rows themselves.
 */
package com.norrerix.uqbike.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.MemberFee
import com.norrerix.uqbike.utils.MoneyUtil

class MemberFeeAdapter: BaseAdapter<MemberFee>() {
    /**
     * Read from source once, when the adapter is constructed, so it reflects whatever source holds
     * at that moment.
     */
    var selectedMemberFee: MemberFee? = source.getOrNull(0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder = ViewHolder(parent)

    inner class ViewHolder(parent: ViewGroup): AbsViewHolder(parent, R.layout.item_member_fee) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return
            itemView.also {
                it.findViewById<TextView>(R.id.text_name).text = item.name
                it.findViewById<TextView>(R.id.text_content).text = parseType(it.context, item.type)
                // %.2f follows the default locale, so the decimal separator may be a comma.
                it.findViewById<TextView>(R.id.text_price).text = String.format("%.2f", MoneyUtil.standard2Show(item.money))
                it.isSelected = item.memberFeeId == selectedMemberFee?.memberFeeId
            }
        }

        // Codes 0 to 5 map to day, week, month, season, half-year and year. Any other code gives
        // null, which is then set as the row's text.
        private fun parseType(context: Context, type: Int) = when(type) {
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

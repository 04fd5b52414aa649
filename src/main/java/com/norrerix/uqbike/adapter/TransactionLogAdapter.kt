/*
 * Lists TransactionLog entries as item_transaction rows, and each row's colour, sign and label
 * depend on the entry's type. Type 1 is shown as a green recharge with a plus sign, and every
 * other type as a red consumption with a minus sign. The amount is converted by
 * MoneyUtil.standard2Show before it is formatted.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.TransactionLog
import com.norrerix.uqbike.utils.MoneyUtil

class TransactionLogAdapter : BaseAdapter<TransactionLog>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) : AbsViewHolder(parent, R.layout.item_transaction) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return

            with(itemView.context) {
                // The colour, sign and label all test the same condition, so a type of 0, 2 or any
                // value other than 1 is shown as consumption.
                val colorId = if (item.type == 1) R.color.light_green else R.color.light_red
                val flag = if (item.type == 1) "+ " else "- "
                val typeId = if (item.type == 1) R.string.recharge else R.string.consumption
                val color = resources.getColor(colorId)
                itemView.findViewById<TextView>(R.id.text_time).apply {
                    text = item.operaTime
                }
                itemView.findViewById<TextView>(R.id.text_fee).apply {
                    // The converted amount is shown with two decimals. If standard2Show returns
                    // 12.5, a recharge reads "+ 12.50". String.format without a locale uses the
                    // device's default locale, so the decimal separator can differ.
                    text = flag + String.format("%.2f", MoneyUtil.standard2Show(item.money))
                }
                // The amount and its unit label get the same colour.
                itemView.findViewById<TextView>(R.id.text_fee).setTextColor(color)
                itemView.findViewById<TextView>(R.id.text_money_unit).setTextColor(color)
                itemView.findViewById<TextView>(R.id.text_remark).apply {
                    text = item.remark
                }
                itemView.findViewById<TextView>(R.id.text_type_tip).apply {
                    text = getString(typeId)
                }
            }
        }
    }
}

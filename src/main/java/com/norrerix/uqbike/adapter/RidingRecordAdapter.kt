/*
 * Shows past rides, one row per RidingRecord in source, each with its start time, fee and machine
 * number.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.utils.MoneyUtil

class RidingRecordAdapter : BaseAdapter<RidingRecord>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) :
        AbsViewHolder(parent, R.layout.item_riding_record) {
        override fun onBindViewHolder(position: Int) {
            // A position outside source leaves the row's earlier views untouched.
            source.getOrNull(position)?.let { item ->
                itemView.findViewById<TextView>(R.id.text_time).text = item.startTime
                itemView.findViewById<TextView>(R.id.text_fee).text =
                    String.format("%.2f", MoneyUtil.standard2Show(item.fee.toFloat()))
                itemView.findViewById<TextView>(R.id.text_machine_no).text = item.machineNO
            }
        }
    }
}

/*
 * Lists BikeState items in one view type. Each row shows userCode and the remaining mileage,
 * formatted with the mileage_with_unit string.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.BikeState

import org.jetbrains.anko.find

class BikeStateAdapter : BaseAdapter<BikeState>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent)
    }

    inner class ViewHolder(parent: ViewGroup) : AbsViewHolder(parent, R.layout.item_bikes) {

        override fun onBindViewHolder(position: Int) {
            source.getOrNull(position)?.let {
                with(itemView.context) {
                    itemView.find<TextView>(R.id.text_machine_no).text = it.userCode
                    // When mileageRemain is null the text is set to null, so the mileage field
                    // stays blank.
                    itemView.find<TextView>(R.id.text_mileage).text = it.mileageRemain?.let {
                        getString(R.string.mileage_with_unit, it)
                    }
                }
            }
        }
    }
}

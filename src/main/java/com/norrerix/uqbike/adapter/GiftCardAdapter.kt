/*
 * Lists gift cards, each with an expiration line and a whole-number value. Each expiration text
 * comes from a CacheFactory built around createExpiration, and that factory is cleaned whenever
 * the adapter reports a full data change. The last row gets its own view type, so its bottom
 * margin can be set to match its top margin when its holder is created.
 */
package com.norrerix.uqbike.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.GiftCard
import com.norrerix.uqbike.utils.CacheFactory
import com.norrerix.uqbike.utils.MoneyUtil

class GiftCardAdapter: BaseAdapter<GiftCard>() {
    private val expirationDateFactory = CacheFactory<GiftCard, String>(Integer.MAX_VALUE, ::createExpiration)
    init {
        // Only onChanged cleans the factory, and notifyDataSetChanged is what fires it; range
        // notifications leave earlier texts in place.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                expirationDateFactory.clean()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        val holder = ViewHolder(parent)
        if (viewType == TYPE_LAST) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.bottomMargin = it.topMargin
            }
        }
        return holder
    }

    /**
     * With an empty source, size - 1 is -1, so no position is TYPE_LAST.
     */
    override fun getItemViewType(position: Int)= if (position != (source.size - 1)) TYPE_NORMAL else TYPE_LAST

    private fun createExpiration(item: GiftCard) = ContextUtil.getContext().getString(R.string.use_time_with_title, item.useTime)
    inner class ViewHolder(parent: ViewGroup): AbsViewHolder(parent, R.layout.item_gift_card) {
        override fun onBindViewHolder(position: Int) {
            val item = source.getOrNull(position) ?: return
            itemView.findViewById<TextView>(R.id.text_expiration_date).text = expirationDateFactory.create(item)
            // toInt truncates toward zero, so a converted value of 12.9 shows as 12.
            itemView.findViewById<TextView>(R.id.text_value).text = MoneyUtil.standard2Show(item.money.toFloat()).toInt().toString()
        }
    }

    private companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_LAST = 1
    }
}

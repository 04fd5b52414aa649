/*
 * Lists Coupon items and gives the last item its own view type, which has a 16dp bottom margin.
 * The expiration text comes from createExpiration through a CacheFactory keyed by Coupon, and the
 * cache is emptied on each full data-set change. Each row shows the name, the expiration, an
 * invalid badge, and either a money amount or a number of minutes, chosen by couponType.
 */
package com.norrerix.uqbike.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrerix.maintenance.utils.ContextUtil
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.Coupon
import com.norrerix.uqbike.utils.CacheFactory
import com.norrerix.uqbike.utils.MoneyUtil

import org.jetbrains.anko.dip
import org.jetbrains.anko.find

class CouponAdapter : BaseAdapter<Coupon>() {

    companion object {

        private const val TYPE_NORMAL = 0

        private const val TYPE_LAST = 1
    }

    /**
     * Entries are keyed by Coupon and emptied by the observer registered in init.
     */
    private val expirationDateFactory = CacheFactory<Coupon, String>(Int.MAX_VALUE, this::createExpiration)

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            // Only the full-change notification clears the cache; the item-range callbacks are not
            // overridden.
            override fun onChanged() {
                expirationDateFactory.clean()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return ViewHolder(parent).apply {
            // Holders are recycled per view type, so the margin set here stays only with TYPE_LAST
            // holders.
            if (viewType == TYPE_LAST) {
                // 让最后一个条目相对于其他条目下边距大一些
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = parent.context.dip(16)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 coupons, position 2 is TYPE_LAST and positions 0 and 1 are TYPE_NORMAL.
        return if(position == source.size - 1) TYPE_LAST else TYPE_NORMAL
    }

    private fun createExpiration(coupon: Coupon): String {
        return ContextUtil.getContext().getString(R.string.expiration_date_with_title, coupon.endTime)
    }

    inner class ViewHolder(parent: ViewGroup) : AbsViewHolder(parent, R.layout.item_coupon) {

        override fun onBindViewHolder(position: Int) {
            source.getOrNull(position)?.let {
                with(itemView.context) {
                    itemView.find<TextView>(R.id.text_name).text = it.name
                    itemView.find<TextView>(R.id.text_expiration_date).text = expirationDateFactory.create(it)
                    // The badge is hidden only when the coupon is valid and unused. It shows when
                    // the coupon is invalid or already used.
                    itemView.find<ImageView>(R.id.image_invalid).visibility = if (it.isValid() && !it.isUse()) View.GONE else View.VISIBLE
                    // couponType 0 shows a money amount. Any other type shows couponTime in
                    // minutes.
                    if (it.couponType == 0) {
                        // toInt truncates any fraction left after standard2Show, so the amount
                        // shows as a whole number.
                        itemView.find<TextView>(R.id.text_coupon_value).text = MoneyUtil.standard2Show(it.couponMoney.toFloat()).toInt().toString()
                        itemView.find<TextView>(R.id.text_coupon_value_unit).text = getString(R.string.money_unit)
                    } else {
                        itemView.find<TextView>(R.id.text_coupon_value).text = it.couponTime.toString()
                        itemView.find<TextView>(R.id.text_coupon_value_unit).text = getString(R.string.min)
                    }
                }
            }
        }
    }
}

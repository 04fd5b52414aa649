/*
 * Lists recharge options, where an item with money of zero or more gets a fixed-amount row and a
 * negative money marks a row with a field for a typed amount. A tap on either kind of row stores
 * its position in selectedIndex and rebinds every row. Binding is what writes the public money
 * value: the selected fixed row writes its amount, and the selected manual row writes its parsed
 * text. Read money only after the list has bound, because it stays null until a selected row
 * binds.
 */
package com.norrerix.uqbike.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrerix.maintanenceplus.utils.InputMethodUtils
import com.norrerix.uqbike.R
import com.norrerix.uqbike.bean.RechargeConfig
import com.norrerix.uqbike.utils.MoneyUtil
import com.peltania.plugin.ClickAntiShakeHelper

class RechargeAdapter : BaseAdapter<RechargeConfig>() {
    companion object {
        private const val TYPE_NORMAL = 0
        const val TYPE_MANUAL = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        return if (viewType == TYPE_NORMAL) {
            NormalViewHolder(parent)
        } else {
            ManualViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The sign of money picks the row kind: -1 gives TYPE_MANUAL, while 0 or 500 give
        // TYPE_NORMAL.
        return if (source[position].money >= 0) TYPE_NORMAL else TYPE_MANUAL
    }

    /**
     * 充值金额
     */
    var money: Int? = null
        /**
         * Only the view holders write money. Null means nothing has bound yet, or the manual text
         * is empty or not a number.
         */
        private set

    /**
     * 选中的充值套餐
     */
    private var selectedIndex = 0

    override fun onItemClick(position: Int) {
        super.onItemClick(position)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        selectedIndex = position
        // Rebinding every row clears the old highlight and lets the newly selected row write
        // money.
        notifyDataSetChanged()
    }

    inner class NormalViewHolder(parent: ViewGroup) :
        AbsViewHolder(parent, R.layout.item_charge) {
        override fun onBindViewHolder(position: Int) {
            source.getOrNull(position)?.let { item ->
                val isSelected = selectedIndex == position
                // Only the row at selectedIndex writes money, so a fixed row's amount wins only
                // while that row is selected.
                if (isSelected) {
                    money = item.money
                }
                itemView.isSelected = isSelected
                itemView.findViewById<CheckedTextView>(R.id.check).isSelected = isSelected
                itemView.findViewById<CheckedTextView>(R.id.text_content).isSelected =
                    isSelected
                // The stored amount goes through MoneyUtil.standard2Show before it is placed in
                // the charge_with_title string.
                itemView.findViewById<CheckedTextView>(R.id.check).text =
                    itemView.context.getString(
                        R.string.charge_with_title,
                        MoneyUtil.standard2Show(item.money.toFloat()).toString()
                    )
                itemView.findViewById<CheckedTextView>(R.id.text_content).text = item.desc
                // The description line is hidden when desc is null or empty, so the row shrinks to
                // the amount alone.
                itemView.findViewById<CheckedTextView>(R.id.text_content).visibility =
                    if (item.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    inner class ManualViewHolder(parent: ViewGroup) :
        AbsViewHolder(parent, R.layout.item_manual_charge),
        TextWatcher {

        init {
            val clickHelper = ClickAntiShakeHelper()
            // Clicking the field selects this manual row through the same onItemClick path as the
            // fixed rows; a click that clickHelper.check rejects is dropped.
            itemView.findViewById<EditText>(R.id.edit_charge_manual).setOnClickListener {
                if (!clickHelper.check(it)) {
                    return@setOnClickListener
                }
                onItemClick(adapterPosition)
            }
            // The holder watches its own field, so each edit runs afterTextChanged and then
            // onEditChange.
            itemView.findViewById<EditText>(R.id.edit_charge_manual).addTextChangedListener(this)
        }

        override fun onBindViewHolder(position: Int) {
            val isSelected = selectedIndex == position
            // When another row is selected, the keyboard is hidden against the RecyclerView, if
            // the adapter currently has one.
            if (!isSelected) {
                recyclerView?.let { InputMethodUtils.hideInput(itemView.context, it) }
            }
            itemView.isSelected = isSelected
            itemView.findViewById<EditText>(R.id.edit_charge_manual).isSelected = isSelected
            itemView.findViewById<TextView>(R.id.text_charge_manual).isSelected = isSelected
            itemView.findViewById<EditText>(R.id.edit_charge_manual).requestFocus()
            // This runs after itemView.isSelected is set, because updateMoney reads that flag to
            // decide whether this row may write money.
            updateMoney()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            onEditChange()
        }

        private fun onEditChange() {
            val text = itemView.findViewById<EditText>(R.id.edit_charge_manual)
                .text.toString()
            // The label mirrors the raw typed text inside charge_with_title, without any money
            // conversion.
            itemView.findViewById<TextView>(R.id.text_charge_manual).text =
                itemView.context.getString(R.string.charge_with_title, text)
            updateMoney()
        }

        private fun updateMoney() {
            // Typing in an unselected manual row leaves money as the selected fixed row set it.
            if (!itemView.isSelected) {
                return
            }
            val text = itemView.findViewById<EditText>(R.id.edit_charge_manual)
                .text.toString()
            // Text such as "12.5" parses to 12.5f, goes through MoneyUtil.show2Standard and is
            // truncated by toInt. Empty or non-numeric text sets money to null.
            money = text.toFloatOrNull()?.let { MoneyUtil.show2Standard(it).toInt() }
        }
    }

}

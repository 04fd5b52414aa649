/*
 * Compound input view: it inflates a layout holding an EditText and a counter TextView, reads
 * standard text attributes from XML, and forwards them to the inner field. setMaxLength installs a
 * length filter and records the limit. A text watcher then calls updateCount after each change to
 * show "typed/limit", and the counter is hidden when no limit applies.
 */
package com.norrerix.uqbike.custom

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norrerix.uqbike.R

class CountEditText : ConstraintLayout {
    val edit: EditText
    val tvCount: TextView
    /**
     * Int.MAX_VALUE means no limit. Assigning this directly skips the filter and counter update
     * that setMaxLength performs.
     */
    var maxlength = Int.MAX_VALUE

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrset: AttributeSet?, defStyle: Int = 0) : super(
        context,
        attrset,
        defStyle
    ) {
        val attrs = intArrayOf(
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.background,
            android.R.attr.text,
            android.R.attr.hint,
            android.R.attr.maxLength
        )
        val array = context.theme.obtainStyledAttributes(attrset, attrs, defStyle, 0)
        // Each value is read at the index its attribute has in attrs, found with indexOf.
        val bg = array.getDrawable(attrs.indexOf(android.R.attr.background))
        // Without XML maxLength, the value MAX_VALUE still counts as a limit, so a LengthFilter is
        // installed, but the counter stays hidden.
        val max = array.getInt(attrs.indexOf(android.R.attr.maxLength), Int.MAX_VALUE)
        // The default is 16dp in pixels; at density 2.0 that is 16*2+0.5 = 32.5, truncated to 32.
        val size = array.getDimensionPixelSize(attrs.indexOf(android.R.attr.textSize), dp2px(context, 16f))
        val color = array.getColor(attrs.indexOf(android.R.attr.textColor), Color.BLACK)
        val txt = array.getText(attrs.indexOf(android.R.attr.text)) ?: ""
        val hint = array.getText(attrs.indexOf(android.R.attr.hint)) ?: ""
        // The array must not be read after recycling, so every value is copied out first.
        array.recycle()
        // Attaches the layout to this view, which must contain the ids edit and tv_count used
        // below.
        LayoutInflater.from(context).inflate(R.layout.layout_count_edit, this, true)
        edit = findViewById<EditText>(R.id.edit)
        tvCount = findViewById<TextView>(R.id.tv_count)
        // The background goes on the container, not on the inner EditText.
        background = bg
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        setTextColor(color)
        // The filter is set before the text, so initial XML text longer than the limit is cut to
        // it.
        setMaxLength(max)
        setText(txt)
        setHint(hint)
        initListener()
    }

    fun setText(txt: CharSequence) {
        edit.setText(txt)
    }

    fun setText(txt: Int) {
        edit.setText(txt)
    }

    fun getText(): Editable {
        return edit.text
    }

    fun setTextSize(unit: Int, size: Float) {
        edit.setTextSize(unit, size)
    }

    fun setTextColor(color: Int) {
        edit.setTextColor(color)
    }

    fun setHint(hint: CharSequence) {
        edit.hint = hint
    }

    // A negative length removes the limit and hides the counter
    fun setMaxLength(max: Int) {
        // Zero counts as a limit: it blocks all input and shows "0/0".
        if (max >= 0) {
            this.maxlength = max
            edit.filters = arrayOf<InputFilter>(LengthFilter(max))
        } else {
            this.maxlength = Int.MAX_VALUE
            // Both branches replace the whole filter array, so any filters set earlier are
            // dropped.
            edit.filters = arrayOfNulls<InputFilter>(0)
        }
        updateCount()
    }

    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun initListener() {
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Also runs for input shortened by the filter, so the counter shows the stored length.
            override fun afterTextChanged(s: Editable?) {
                updateCount()
            }
        })
    }

    private fun updateCount() {
        if (maxlength == Int.MAX_VALUE) {
            tvCount.text = ""
            tvCount.visibility = GONE
        } else {
            // For example, 12 characters with a limit of 50 shows "12/50".
            tvCount.text = "" + edit.length() + "/" + maxlength
            tvCount.visibility = VISIBLE
        }
    }
}

/*
 * Reads strings and string arrays from the app context's resources, and formats string templates
 * whose arguments may be SpannableString without losing their spans. SpannableString arguments are
 * wrapped so the Formatter appends them unchanged into a SpannableStringBuilder.
 */
package com.norrerix.maintenance.utils

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import java.util.Formattable
import java.util.Formatter
import java.util.Locale

/**
 * Desc: 资源获取帮助类
 */
object ResUtil {

    private val context: Context
        get() = ContextUtil.getContext()

    fun getString(@StringRes resId: Int): String =
        context.getString(resId)

    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        context.getString(resId, *formatArgs)

    fun getStringArray(@ArrayRes resId: Int): Array<String> =
        context.resources.getStringArray(resId)

    fun getSpannableString(@StringRes resId: Int, vararg formatArgs: Any?): CharSequence {
        val formatString = context.getString(resId)
        // Plain formatting would call toString() and drop the styling. A Formattable is instead
        // handed the formatter for its %s slot and appends the spanned text itself.
        val spannableArgs = formatArgs.map {
            if (it is SpannableString) SpannableFormattable(it) else it
        }.toTypedArray()
        val builder = SpannableStringBuilder()
        val formatter = Formatter(builder, Locale.getDefault())
        formatter.format(formatString, *spannableArgs)
        return builder
    }

    private class SpannableFormattable(val spannableString: SpannableString) : Formattable {
        override fun formatTo(formatter: Formatter, flags: Int, width: Int, precision: Int) {
            // Flags, width and precision are ignored, so a pattern like %10s adds no padding
            // around a spanned argument.
            formatter.out().append(spannableString)
        }
    }

}

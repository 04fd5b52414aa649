/*
 * Supplies two Android InputFilters that rebuild inserted text one char at a time, keeping only
 * chars their predicate allows. For Spanned input they return a SpannableString with the source's
 * spans copied on. Each always returns a new buffer, so the filtered text replaces the whole
 * inserted range.
 */
package com.norrerix.maintanenceplus.utils

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

object InputFilterUtil {
    /**
     * True for any Unicode general category numbered above LETTER_NUMBER: spaces, separators,
     * controls, format chars, surrogates, private use, punctuation and symbols. Letters, marks and
     * digits pass, so "a b!" becomes "ab".
     */
    private fun getIsSp(codePoint: Char): Boolean {
        val type = Character.getType(codePoint)
        return type > Character.LETTER_NUMBER
    }

    /**
     * True when the char lies outside the XML-legal ranges, such as controls 0x1 to 0x8 and lone
     * surrogate halves 0xD800 to 0xDFFF. A Char never exceeds 0xFFFF, so the 0x10000 range never
     * matches.
     */
    private fun getIsEmoji(codePoint: Char): Boolean {
        return (codePoint == 0x0.toChar() || codePoint == 0x9.toChar() || codePoint == 0xA.toChar()
                || codePoint == 0xD.toChar() || codePoint.toInt() in 0x20..0xD7FF
                || codePoint.toInt() in 0xE000..0xFFFD
                || codePoint.toInt() in 0x10000..0x10FFFF).not()
    }

    val inputFilterProhibitSP: InputFilter = object : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence {
            val buffer = StringBuffer()
            var i = start
            while (i < end) {
                val codePoint = source[i]
                if (!getIsSp(codePoint)) {
                    buffer.append(codePoint)
                }
                i++
            }
            if (source !is Spanned) return buffer
            val sp = SpannableString(buffer)
            TextUtils.copySpansFrom(source, start, end, null, sp, 0)
            return sp
        }
    }

    val inputFilterProhibitEmoji: InputFilter = object : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            val buffer = StringBuffer()
            var i = start
            while (i < end) {
                val codePoint = source[i]
                if (!getIsEmoji(codePoint)) {
                    buffer.append(codePoint)
                } else {
                    // a rejected char also drops the one after it
                    i++
                }
                i++
            }
            if (source !is Spanned) return buffer
            val sp = SpannableString(buffer)
            TextUtils.copySpansFrom(source, start, end, null, sp, 0)
            return sp
        }
    }
}

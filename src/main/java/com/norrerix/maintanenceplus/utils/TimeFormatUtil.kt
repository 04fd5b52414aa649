/*
 * Formats and parses Date values with fixed patterns, keeping one SimpleDateFormat per thread and
 * pattern because that class is not thread-safe.
 */
package com.norrerix.maintanenceplus.utils

import java.text.SimpleDateFormat
import java.util.Date

object TimeFormatUtil {
    /**
     * Every pattern here uses the default locale and time zone, since no Locale or TimeZone is
     * passed.
     */
    private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd")
        }
    }

    private val dateTimeFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }
    }

    /**
     * E prints the abbreviated weekday name in the default locale.
     */
    private val dateWeekNameFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd E")
        }
    }

    private val timeFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("HH:mm:ss")
        }
    }

    private val shortTimeFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("HH:mm")
        }
    }


    fun formatDate(date: Date): String = dateFormat.get()!!.format(date)
    fun formatDateTime(date: Date): String = dateTimeFormat.get()!!.format(date)
    fun formatDateWeekName(date: Date): String = dateWeekNameFormat.get()!!.format(date)
    fun formatTime(date: Date): String = timeFormat.get()!!.format(date)
    fun formatShortTime(date: Date): String = shortTimeFormat.get()!!.format(date)

    /**
     * Parsing is lenient, so an out-of-range month rolls over, trailing text after a match is
     * ignored, and unparseable input throws ParseException.
     */
    fun parseDate(date: String): Date = dateFormat.get()!!.parse(date)
    fun parseDateTime(dateTime: String): Date = dateTimeFormat.get()!!.parse(dateTime)
}

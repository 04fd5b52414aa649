/*
 * Gson-mapped service contact whose two number fields become PhoneInfo entries, with bracketed
 * remarks removed.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class ServicePhoneInfo {
    @SerializedName("adName") val adName: String? = null
    @SerializedName("adPhone") val adPhone: String? = null
    @SerializedName("name") val name: String? = null
    @SerializedName("phone") val phone: String? = null

    fun toPhoneInfoList(): List<PhoneInfo> =
        listOfNotNull(adPhone, phone).mapNotNull { it.toPhoneInfo() }

    private fun String.toPhoneInfo(): PhoneInfo? {
        val tempPhone = this
        // Drops a parenthesised remark (ASCII or full-width brackets) from the number
        val pattern = "[（(].*[)）]".toRegex()
        // The pattern is greedy, so "123 (a) 4 (b)" becomes "123"; blank results are dropped, and
        // the raw string goes to PhoneInfo as its second argument.
        return this.replace(pattern, "").trim().takeIf { it.isNotEmpty() }
            ?.let { PhoneInfo(it, tempPhone) }
    }
}

/*
 * Holds a membership purchase record from JSON and tells whether it has not yet expired.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName
import com.norrerix.maintanenceplus.utils.TimeFormatUtil

class MemberFeeRecord {

    @SerializedName("buyTime")
    var buyTime: String? = null

    @SerializedName("expireTime")
    var expireTime: String? = null

    @SerializedName("memberState")
    var memberState: Int = 0

    @SerializedName("money")
    var money: Float = 0F

    @SerializedName("memberFeeName")
    var name: String? = null

    @SerializedName("userId")
    var userId: Int = 0


    /**
     * A null expireTime becomes 0 and so counts as expired. The check is inclusive, so the exact
     * expiry millisecond still counts as valid.
     */
    fun isValid(): Boolean {
        val expire = if (expireTime == null) {
            0L
        } else {
            TimeFormatUtil.parseDate(expireTime!!).time
        }
        return System.currentTimeMillis() <= expire
    }
}

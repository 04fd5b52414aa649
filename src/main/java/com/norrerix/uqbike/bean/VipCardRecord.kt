/*
 * Gson-mapped record of one VIP card purchase. It keeps buyTime as a number and adds a lazily
 * formatted copy of it; the other dates stay as strings.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName
import com.norrerix.maintanenceplus.utils.TimeFormatUtil
import java.util.Date

class VipCardRecord {
    @SerializedName("accountId")
    var accountId: Int? = null
        private set
    /**
     * Treated as epoch milliseconds, since formatBuyTime passes it to Date(Long).
     */
    @SerializedName("buyTime")
    var buyTime: Long? = null
        private set

    /**
     * Computed on first read and cached afterwards. If it is read before Gson fills buyTime, or
     * while buyTime is null, the cached value stays null.
     */
    val formatBuyTime: String? by lazy {
        buyTime?.let { TimeFormatUtil.formatDateTime(Date(it)) }
    }

    @SerializedName("discount")
    var discount: Double? = null
        private set
    @SerializedName("effectDate")
    var effectDate: String? = null
        private set
    @SerializedName("expireDate")
    var expireDate: String? = null
        private set
    @SerializedName("memberState")
    var memberState: Int? = null
        private set
    @SerializedName("name")
    var name: String? = null
        private set
    @SerializedName("orderNO")
    var orderNO: String? = null
        private set
    @SerializedName("payTime")
    var payTime: String? = null
        private set
    @SerializedName("remark")
    var remark: String? = null
        private set
    @SerializedName("type")
    var type = 0
        private set
    @SerializedName("userId")
    var userId: Int? = null
        private set
    /**
     * Maps the JSON key isValid and defaults to 0 when the key is absent.
     */
    @SerializedName("isValid")
    var validType = 0
        private set
    @SerializedName("vipId")
    var vipId: Int? = null
        private set
}

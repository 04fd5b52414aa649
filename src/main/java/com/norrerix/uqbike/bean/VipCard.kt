/*
 * Gson-mapped VIP card offer with read-only fields. The integer freeDeposit flag is also exposed
 * as a Boolean, and the nullable fields stay null when their keys are missing.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class VipCard {

    /**
     * Gson ignores this property because it has no backing field, so it is recomputed on each
     * read; any nonzero freeDeposit, such as 1 or 2, reads as true.
     */
    val isFreeDeposit: Boolean
        get() = freeDeposit != 0
    @SerializedName("accountId")
    var accountId: Int? = null
        private set
    @SerializedName("createTime")
    var createTime: String? = null
        private set
    @SerializedName("description")
    var description: String? = null
        private set
    /**
     * Nullable, so a missing discount stays null instead of becoming 0.0.
     */
    @SerializedName("discount")
    var discount: Double? = null
        private set
    @SerializedName("enable")
    var enable = 0
        private set
    @SerializedName("freeDeposit")
    var freeDeposit = 0
        private set
    @SerializedName("money")
    var money = 0f
        private set
    @SerializedName("name")
    var name: String? = null
        private set
    @SerializedName("remark")
    var remark: String? = null
        private set
    @SerializedName("type")
    var type = 0
        private set
    @SerializedName("updateTime")
    var updateTime: String? = null
        private set
    @SerializedName("vipId")
    var vipId: Int? = null
        private set
}

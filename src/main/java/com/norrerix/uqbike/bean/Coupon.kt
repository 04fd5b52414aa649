/*
 * Holds one coupon parsed from JSON and exposes its use and validity codes only as booleans.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class Coupon {
    /**
     * This field and the two state fields have no public getter, and Gson fills them through
     * reflection.
     */
    @SerializedName("accountId")
    private var accountId: Int = 0

    @SerializedName("couponId")
    var couponId: Int = 0
        private set

    /**
     * The wire key is spelled couponuserId with a lowercase u, and the annotation must keep that
     * spelling to parse.
     */
    @SerializedName("couponuserId")
    var couponUserId: Int = 0
        private set

    @SerializedName("couponMoney")
    var couponMoney: Int = 0
        private set

    @SerializedName("couponTime")
    var couponTime: Int = 0
        private set

    @SerializedName("couponType")
    var couponType: Int? = null
        private set

    @SerializedName("endTime")
    var endTime: String? = null
        private set

    @SerializedName("isUse")
    private var isUseState: Int = 0

    @SerializedName("isValid")
    private var isValidState: Int = 0

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("recTime")
    var recTime: String? = null
        private set

    @SerializedName("remark")
    var remark: String? = null
        private set

    @SerializedName("userId")
    var userId: Int = 0
        private set

    /**
     * For both flags only 1 maps to true, and any other code, including a missing key, gives
     * false.
     */
    fun isUse() = isUseState == 1

    fun isValid() = isValidState == 1
}

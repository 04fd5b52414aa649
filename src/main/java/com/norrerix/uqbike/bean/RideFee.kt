/*
 * Holds fee settings as Gson reads them from JSON. Non-null fields keep 0 when their key is
 * missing. Nullable fields stay null, so callers must tell "absent" from "zero" before using them.
 * All setters are private, so the values can be set only through deserialization.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class RideFee {
    @SerializedName("dispatchSwitch")
    var dispatchSwitch: Int? = null
        private set
    @SerializedName("baseMile")
    var baseMile: Int = 0
        private set
    @SerializedName("baseMileFee")
    var baseMileFee: Float = 0.toFloat()
        private set
    @SerializedName("baseTime")
    var baseTime: Int = 0
        private set
    @SerializedName("baseTimeFee")
    var baseTimeFee: Float = 0.toFloat()
        private set
    @SerializedName("capMile")
    var capMile: Int? = null
        private set
    @SerializedName("capMileFee")
    var capMileFee: Float? = null
        private set
    @SerializedName("capTime")
    var capTime: Int? = null
        private set
    @SerializedName("capTimeFee")
    var capTimeFee: Float? = null
        private set
    @SerializedName("freeTime")
    var freeTime: Int? = null
        private set
    @SerializedName("overMile")
    var overMile: Int? = null
        private set
    @SerializedName("overMileFee")
    var overMileFee: Float? = null
        private set
    @SerializedName("overTime")
    var overTime: Int = 0
        private set
    @SerializedName("overTimeFee")
    var overTimeFee: Float = 0.toFloat()
        private set
    /**
     * newUserFreeTime and newUserFreeTimes are separate keys and nullable, so either may be
     * missing independently of the other.
     */
    @SerializedName("newUserFreeTime")
    var newUserFreeTime: Int? = null
        private set
    @SerializedName("newUserFreeTimes")
    var newUserFreeTimes: Int? = null
        private set
    @SerializedName("areaMoney")
    var areaMoney: Float = 0.toFloat()
        private set
    @SerializedName("parkPointMoney")
    var parkPointMoney: Float = 0.toFloat()
        private set
    @SerializedName("rechargeBase")
    var rechargeBase: Float? = null
        private set
    @SerializedName("accountId")
    var accountId: String? = null
        private set
    /**
     * The property name and the key must keep this exact spelling; changing the annotation string
     * stops the value from being read.
     */
    @SerializedName("newUserRechcrge")
    var newUserRechcrge: Float? = null
        private set
}

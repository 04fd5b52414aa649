/*
 * Holds a booking record that Gson parses from JSON, and every property is read-only outside the
 * class.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class BookInfo {

    @SerializedName("accountId")
    var accountId: Int? = null
        private set

    /**
     * 预约时间
     */
    @SerializedName("appointmentTime")
    var appointmentTime: Long? = null
        private set

    /**
     * 预约的车辆ID
     */
    @SerializedName("machineId")
    var machineId: Int? = null
        private set

    /**
     * 剩余里程
     */
    @SerializedName("surplusMileage")
    var mileageRemain: String? = null
        private set

    /**
     * 电量
     * %
     */
    @SerializedName("socPercent")
    var powerRemain: Int = 0
        private set

    /**
     * 可预约时长
     */
    @SerializedName("time")
    var time: Long = 0
        private set

    @SerializedName("userCode")
    var userCode: String? = null
        private set

    @SerializedName("userId")
    var userId: Int? = null
        private set

}

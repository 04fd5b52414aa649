package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

/**
 * A ride card the user bought, with the rides used of it.
 */
class RideCardRecord {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("startDate")
    var startDate: String? = null

    @SerializedName("endDate")
    var endDate: String? = null

    @SerializedName("useCount")
    var useCount: Int = 0

    @SerializedName("maxRide")
    var maxRide: Int = 0

    @SerializedName("timeCount")
    var timeCount: Int = 0

    @SerializedName("isValid")
    var isValid: Boolean = false
}

package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

/**
 * A ride card on sale: maxRide rides a day of up to timeCount minutes each, for the period type
 * (Constant.CardType). money is in server units.
 */
class RideCard {

    @SerializedName("rideCardId")
    var rideCardId: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("money")
    var money: Float = 0F

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("maxRide")
    var maxRide: Int = 0

    @SerializedName("timeCount")
    var timeCount: Int = 0
}

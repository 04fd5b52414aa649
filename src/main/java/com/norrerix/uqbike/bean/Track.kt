package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

/**
 * One point of a ride's track, in the map's coordinates.
 */
class Track {

    @SerializedName("latC")
    var latC: Double = 0.0

    @SerializedName("lonC")
    var lonC: Double = 0.0
}

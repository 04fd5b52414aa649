/*
 * Adds a top-level arrearage number to UResponse, which stays 0.0 when the JSON omits that key.
 */
package com.norrerix.uqbike.network

import com.google.gson.annotations.SerializedName
import com.norrerix.maintenance.network.UResponse

class BorrowResponse<T> : UResponse<T>() {
    @SerializedName("arrearage")
    var arrearage: Double = 0.toDouble()
}

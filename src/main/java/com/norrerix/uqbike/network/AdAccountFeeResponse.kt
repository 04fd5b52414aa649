/*
 * Extends the UResponse envelope with top-level adAccountFee and geo objects, which Gson fills
 * from those JSON keys or leaves null.
 */
package com.norrerix.uqbike.network

import com.google.gson.annotations.SerializedName
import com.norrerix.maintenance.network.UResponse
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.RideFee

class AdAccountFeeResponse<T> : UResponse<T>() {
    @SerializedName("adAccountFee")
    val adAccountFee: RideFee? = null

    @SerializedName("geo")
    val geo: Geo? = null
}

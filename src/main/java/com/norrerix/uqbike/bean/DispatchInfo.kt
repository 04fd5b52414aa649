package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

/**
 * Where a return would leave the bike: type is one of Constant.DispatchType; money is the extra fee
 * in server units.
 */
class DispatchInfo {

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("money")
    var money: Float? = null
}

package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

/**
 * A member-fee package on sale. type is one of Constant.MemberFeeType; money is in server units.
 */
class MemberFee {

    @SerializedName("memberFeeId")
    var memberFeeId: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("money")
    var money: Float = 0F
}

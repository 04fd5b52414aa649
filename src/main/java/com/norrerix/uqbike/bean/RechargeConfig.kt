/*
 * Recharge option. money comes from the constructor and defaults to 0; the other fields come only
 * from JSON.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class RechargeConfig(
    @SerializedName("money")
    val money: Int = 0) {
    @SerializedName("rechargeConfigId")
    var rechargeConfigId: Int = 0
        private set
    @SerializedName("accountId")
    var adAccountId: Int = 0
        private set
    @SerializedName("desc")
    var desc: String? = null
        private set
}

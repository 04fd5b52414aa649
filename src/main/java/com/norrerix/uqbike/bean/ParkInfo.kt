/*
 * Holds one parking record that Gson parses from JSON, with read-only properties and a hand-built
 * string form.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class ParkInfo {

    @SerializedName("accountId")
    var accountId: Int = 0
        private set

    @SerializedName("endTime")
    var endTime: String? = null
        private set

    @SerializedName("machineId")
    var machineId: Int = 0
        private set

    @SerializedName("money")
    var money: Double = 0.0
        private set

    @SerializedName("remark")
    var remark: String? = null
        private set

    @SerializedName("startTime")
    var startTime: String? = null
        private set

    @SerializedName("userId")
    var userId: Int = 0
        private set

    /**
     * The output lists accountId, userId, machineId and the three text fields but leaves out
     * money. A null string prints as the text null inside the quotes.
     */
    override fun toString(): String {
        return "ParkInfo{" +
                "accountId=" + accountId +
                ", userId=" + userId +
                ", machineId=" + machineId +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", remark='" + remark + '\'' +
                '}'
    }
}

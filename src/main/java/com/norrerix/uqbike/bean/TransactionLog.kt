/*
 * Gson-mapped record of one account transaction; Gson fills the public mutable fields, and a field
 * keeps its zero or null initial value when the JSON omits its key.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class TransactionLog {
    @SerializedName("accountId")
    var accountId = 0

    @SerializedName("money")
    var money = 0f

    @SerializedName("operaTime")
    var operaTime: String? = null

    @SerializedName("remark")
    var remark: String? = null

    @SerializedName("type")
    var type = 0

    @SerializedName("userId")
    var userId = 0
    /**
     * A null operaTime or remark prints as null inside the quotes, because string concatenation
     * turns null into that text.
     */
    override fun toString(): String {
        return "TransactionLog{" +
                "accountId=" + accountId +
                ", money=" + money +
                ", operaTime='" + operaTime + '\'' +
                ", remark='" + remark + '\'' +
                ", type=" + type +
                ", userId=" + userId +
                '}'
    }
}

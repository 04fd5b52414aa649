/*
 * Holds deposit and balance figures that Gson reads from JSON. Gson writes the fields directly, so
 * the private setters stop other code from changing them. Two derived flags turn integer codes
 * into booleans for callers.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class AdDeposit {
    @SerializedName("accountId")
    var accountId: String? = null
    private set

    @SerializedName("actualMoney")
    var actualMoney: Float = 0f
    private set

    @SerializedName("appoint")
    var appoint: Int = 0
    private set

    @SerializedName("cardMoney")
    var cardMoney: Float = 0f
    private set

    @SerializedName("depositMoney")
    var depositMoney: Float = 0F
    private set

    @SerializedName("depositStatus")
    var depositState: Int = 0
    private set

    @SerializedName("modelType")
    var modelType: Int = 0
    private set

    @SerializedName("nameAuth")
    var nameAuth: Int = 0
    private set

    @SerializedName("totalMoney")
    var totalMoney: Float = 0F
    private set

    @SerializedName("useDeposit")
    var useDeposit: Float = 0F
    private set

    /**
     * Any nonzero nameAuth value counts as true, not only 1.
     */
    val needNameAuth: Boolean
        get() = nameAuth != 0

    val supportBook: Boolean
        get() = appoint != 0
}

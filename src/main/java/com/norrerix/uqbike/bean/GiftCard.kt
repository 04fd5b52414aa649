/*
 * Holds one gift card record that Gson parses from JSON, and every property is read-only outside
 * the class.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class GiftCard {
    @SerializedName("accountId")
    var accountId: Int? = null
        private set

    @SerializedName("cardNO")
    var cardNO: String? = null
        private set

    @SerializedName("cardType")
    var cardType: Int? = null
        private set

    @SerializedName("createTime")
    var createTime: String? = null
        private set

    @SerializedName("expireDate")
    var expireDate: String? = null
        private set

    /**
     * The wire key giftcardId differs in case from the property name. Ids stay null when absent,
     * while money defaults to 0.
     */
    @SerializedName("giftcardId")
    var giftCardId: Int? = null
        private set

    @SerializedName("money")
    var money: Int = 0
        private set

    @SerializedName("remark")
    var remark: String? = null
        private set

    @SerializedName("useTime")
    var useTime: String? = null
        private set

    @SerializedName("userId")
    var userId: Int? = null
        private set


}

/*
 * Gson-mapped user profile. Gson writes the fields by reflection, while the private setters keep
 * them read-only for other Kotlin code, so an instance only holds what was parsed. Several
 * properties carry names that differ from their JSON keys.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class User {
    @SerializedName("accountId")
    var accountId: String? = null
        private set
    @SerializedName("birthDay")
    var birthDay: String? = null
        private set
    /**
     * Dates stay as the raw strings from the JSON; nothing here parses them.
     */
    @SerializedName("depositDate")
    var depositDate: String? = null
        private set
    /**
     * A Double that defaults to 0.0 when the key is absent, unlike the Float money fields in
     * TransactionLog and VipCard.
     */
    @SerializedName("depositMoney")
    var depositMoney = 0.0
        private set
    @SerializedName("depositState")
    var depositState = 0
        private set
    @SerializedName("email")
    var email: String? = null
        private set
    /**
     * The property name can change, but the annotation string must match the server's key.
     */
    @SerializedName("idNO")
    var idCardNumber: String? = null
        private set
    /**
     * Maps the JSON key nameAuth; stays false when the key is absent.
     */
    @SerializedName("nameAuth")
    var isNameAuth = false
        private set
    @SerializedName("joinTime")
    var joinTime: String? = null
        private set
    /**
     * Maps the JSON key money; stays 0.0 when the key is absent.
     */
    @SerializedName("money")
    var balance = 0.0
        private set
    @SerializedName("name")
    var name: String? = null
        private set
    @SerializedName("phone")
    var phone: String? = null
        private set
    @SerializedName("remark")
    var remark: String? = null
        private set
    @SerializedName("rideCardDate")
    var rideCardDate: String? = null
        private set
    @SerializedName("sex")
    var sex: String? = null
        private set
    @SerializedName("token")
    var token: String? = null
        private set
    @SerializedName("updateTime")
    var updateTime: String? = null
        private set
    @SerializedName("userId")
    var userId: String? = null
        private set
    @SerializedName("vipDate")
    var vipDate: String? = null
        private set
    /**
     * Maps the JSON key imageUrl; stays null when the key is absent.
     */
    @SerializedName("imageUrl")
    var avatarUrl: String? = null
        private set
}

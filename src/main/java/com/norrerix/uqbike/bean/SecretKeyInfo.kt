/*
 * Key record for a machine. Unlike the other fields, userCode can be reset after parsing.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName

class SecretKeyInfo {
    @SerializedName("machineNO")
    var machineNO : String? = null
        private set
    @SerializedName("secret")
    var secretKey : String? = null
        private set
    @SerializedName("userCode")
    var userCode : String? = null
}

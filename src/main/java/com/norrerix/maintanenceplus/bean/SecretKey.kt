/*
 * Gson-mapped pair of a connection id and its secret, both empty until deserialized.
 */
package com.norrerix.maintanenceplus.bean

import com.google.gson.annotations.SerializedName

class SecretKey {
    @SerializedName("connId")
    val connId: String = ""
    @SerializedName("secret")
    val secret: String = ""
}

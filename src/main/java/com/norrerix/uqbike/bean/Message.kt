/*
 * Holds one user message that Gson parses from JSON. Every property is nullable and read-only
 * outside the class, so keys missing from the payload stay null, and Serializable lets instances
 * be written with Java serialization.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Message : Serializable {
    @SerializedName("content")
    var content: String? = null
        private set

    @SerializedName("createTime")
    var createTime: String? = null
        private set

    @SerializedName("linkURL")
    var linkURL: String? = null
        private set

    @SerializedName("msgState")
    var msgState: Int? = null
        private set

    @SerializedName("msgType")
    var msgType: Int? = null
        private set

    @SerializedName("readTime")
    var readTime: String? = null
        private set

    @SerializedName("remark")
    var remark: String? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    /**
     * userId is read as a string here, unlike the integer userId fields in the other beans.
     */
    @SerializedName("userId")
    var userId: String? = null
        private set

    @SerializedName("userMsgId")
    var userMsgId: Int? = null
        private set
}

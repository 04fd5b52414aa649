/*
 * Describes one advertisement parsed from JSON and decides whether it is still shown and where a
 * tap leads. isValid compares endTime with the current clock. urlIntent turns openURL into an
 * Intent, and urlNeedLogin reports which of those targets are in-app screens, so the keyword sets
 * in the two methods must stay aligned.
 */
package com.norrerix.uqbike.bean

import android.content.Context
import android.content.Intent
import com.google.gson.annotations.SerializedName
import com.norrerix.maintanenceplus.utils.TimeFormatUtil
import com.norrerix.uqbike.activity.ChargeActivity
import com.norrerix.uqbike.activity.MemberFeeActivity
import com.norrerix.uqbike.activity.RideCardActivity
import com.norrerix.uqbike.activity.VipCardActivity
import com.norrerix.uqbike.activity.WebActivity
import org.jetbrains.anko.intentFor
import java.io.Serializable

class Advertising : Serializable {
    @SerializedName("accountId")
    var accountId: Int? = null
        private set

    @SerializedName("adId")
    var adId: Int? = null
        private set

    @SerializedName("adType")
    var adType: Int? = null
        private set

    @SerializedName("endTime")
    var endTime: String? = null
        private set

    @SerializedName("imageId")
    var imageId: String? = null
        private set

    @SerializedName("openURL")
    var openURL: String? = null
        private set

    @SerializedName("startTime")
    var startTime: String? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("updateTime")
    var updateTime: String? = null
        private set

    /**
     * A null endTime, or one that parses to no date, gives time 0, so the ad counts as expired. An
     * end equal to the current millisecond still counts as valid.
     */
    fun isValid(): Boolean {
        val date = if (endTime != null) TimeFormatUtil.parseDateTime(endTime!!) else null
        val time = date?.time ?: 0L
        return time >= System.currentTimeMillis()
    }

    fun urlIntent(context: Context): Intent? {
        // The four keywords open app screens, and null or empty gives no Intent. Any other value
        // opens WebActivity with openURL as the URL and the ad title.
        return when (openURL) {
            "ridecard" -> context.intentFor<RideCardActivity>()
            "recharge" -> ChargeActivity.createIntent(context)
            "vip" -> context.intentFor<VipCardActivity>()
            "depositvip" -> context.intentFor<MemberFeeActivity>()
            "" -> null
            null -> null
            else -> context.intentFor<WebActivity>(
                WebActivity.TITLE to title,
                WebActivity.URL to openURL
            )
        }
    }

    fun urlNeedLogin() = when (openURL) {
        "ridecard",
        "recharge",
        "vip",
        "depositvip" -> true
        else -> false
    }

}

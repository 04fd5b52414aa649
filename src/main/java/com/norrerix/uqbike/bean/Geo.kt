/*
 * Holds a geographic area from JSON whose point list arrives as one string.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.utils.PointUtil

class Geo {
    @SerializedName("accountId")
    var accountId: Int = 0

    @SerializedName("geoId")
    var geoId: Int = 0

    @SerializedName("geoType")
    var geoType: Int = 0

    @SerializedName("points")
    var pointsString: String? = null

    @SerializedName("radius")
    var radius: Int = 0
    /**
     * Parsed once on first access, so later changes to pointsString are not reflected; null gives
     * an empty list.
     */
    val points: List<LatLng> by lazy {
        pointsString?.let {
            PointUtil.pointsString2LatLng(it)
        } ?: emptyList()
    }

}

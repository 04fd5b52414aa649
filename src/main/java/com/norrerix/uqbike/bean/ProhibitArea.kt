/*
 * Holds a prohibited area as Gson reads it from JSON. Its fields mirror those of ParkPoint. Unlike
 * ParkPoint it is not Serializable, and its ids and type are nullable, so missing keys stay null
 * rather than becoming 0.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName
import com.norrerix.tbituser.map.bean.LatLng

class ProhibitArea {
    @SerializedName("accountId")
    var accountId: Int? = null
        private set
    @SerializedName("la")
    var la: Double = 0.toDouble()
        private set
    @SerializedName("laC")
    var latC: Double = 0.toDouble()
        private set
    @SerializedName("lo")
    var lo: Double = 0.toDouble()
        private set
    @SerializedName("loC")
    var lonC: Double = 0.toDouble()
        private set
    @SerializedName("name")
    var name: String? = null
        private set
    @SerializedName("points")
    var points: String? = null
        private set
    /**
     * Only this string is parsed into points; the raw points string is kept as it came.
     */
    @SerializedName("pointsC")
    var pointsCInternal: String? = null
        private set
    /**
     * Same parsing as ParkPoint.pointsC: the second value of each pair is lat and the first is
     * lng. Entries without exactly two values are skipped, and null gives an empty list.
     */
    val pointsC: List<LatLng> by lazy {
        pointsCInternal?.split(";")?.map { it.split(",") }?.filter { it.size == 2 }?.map {
            LatLng().apply {
                lat = it[1].toDouble()
                lng = it[0].toDouble()
            }
        } ?: emptyList<LatLng>()
    }
    @SerializedName("prohibitAreaId")
    var prohibitAreaId: Int? = null
        private set
    @SerializedName("prohibitAreaType")
    var prohibitAreaType: Int? = null
        private set
    @SerializedName("allowRange")
    var range: Double = 0.toDouble()
        private set
    @SerializedName("remark")
    var remark: String? = null
        private set

}

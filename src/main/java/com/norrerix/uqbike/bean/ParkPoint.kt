/*
 * Holds one parking point as Gson reads it from JSON, using the keys given in @SerializedName. The
 * setters are private, but Gson still sets the fields, so values come only from the JSON. The
 * outline arrives as the single string pointsCInternal, and pointsC parses it once on first
 * access. Being Serializable, the point can be passed on as it is.
 */
package com.norrerix.uqbike.bean

import com.google.gson.annotations.SerializedName
import com.norrerix.tbituser.map.bean.LatLng

import java.io.Serializable

class ParkPoint : Serializable {
    @SerializedName("parkPointId")
    var parkPointId: Int = 0
        private set
    @SerializedName("name")
    var name: String? = null
        private set
    @SerializedName("lo")
    var lon: Double = 0.0
        private set
    @SerializedName("la")
    var lat: Double = 0.0
        private set
    @SerializedName("loC")
    var lonC: Double = 0.0
        private set
    @SerializedName("laC")
    var latC: Double = 0.0
        private set
    @SerializedName("remark")
    var remark: String? = null
        private set
    @SerializedName("allowRange")
    var range: Double = 0.toDouble()
        private set
    @SerializedName("canBorrowNum")
    var canBorrowNum: Int = 0
        private set
    @SerializedName("parkPointType")
    var parkPointType: Int = 0
        private set
    @SerializedName("pointsC")
    var pointsCInternal: String? = null
        private set

    // "lng,lat;lng,lat;..." parsed into points, pairs that are not exactly two values are skipped
    val pointsC : List<LatLng> by lazy {
        // For "120.1,30.2;bad", the split gives [["120.1","30.2"],["bad"]], the one-item entry is
        // dropped, and the result is one LatLng with lat 30.2 and lng 120.1. A null string gives
        // an empty list, and a non-numeric value throws on first access.
        pointsCInternal?.split(";")?.map { it.split(",") }?.filter { it.size == 2 }?.map {
            LatLng().apply {
                lat = it[1].toDouble()
                lng = it[0].toDouble()
            }
        }?: emptyList<LatLng>()
    }



    override fun toString(): String {
        // pointsC is left out, so printing never triggers the lazy parse.
        return "ParkPoint(parkPointId=$parkPointId, name=$name, lon=$lon, lat=$lat, lonC=$lonC, latC=$latC, remark=$remark, range=$range, canBorrowNum=$canBorrowNum, parkPointType=$parkPointType, pointsCInternal=$pointsCInternal)"
    }


}

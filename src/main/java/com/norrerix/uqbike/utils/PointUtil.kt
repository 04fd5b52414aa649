/*
 * Converts between "lng,lat;lng,lat" strings and LatLng lists, swapping the order because the
 * string puts longitude first.
 */
package com.norrerix.uqbike.utils

import com.norrerix.tbituser.map.bean.LatLng

object PointUtil {

    fun pointsString2LatLng(points:String):List<LatLng>{
        return points.split(";")
            .map { it.split(",") }
            .filter { it.size == 2 }
            .map {
                LatLng(it[1].toDouble(), it[0].toDouble())
            }
    }

    fun latLng2PointsString(latLngs:List<LatLng>):String{
        return latLngs.map {
            "${it.lng},${it.lat}"
        }.joinToString(";")
    }
}

/*
 * Computes the point reached by travelling a given distance along a great circle from a starting
 * LatLng on a spherical Earth.
 */
package com.norrerix.tbituser.map.utils

import com.norrerix.tbituser.map.bean.LatLng

object SphericalUtil {

    /**
     * Distance is in meters and heading in degrees clockwise from north; for example, 1000 m at
     * heading 0 from (0, 0) gives about (0.00899, 0).
     */
    fun computeOffset(from: LatLng, distance: Double, heading: Double): LatLng {
        var distance = distance
        // Earth radius in meters
        distance /= 6371009.0
        val pHeading = Math.toRadians(heading)
        val fromLatRadians = Math.toRadians(from.lat)
        val fromLngRadians = Math.toRadians(from.lng)
        val cosDistance = Math.cos(distance)
        val sinDistance = Math.sin(distance)
        val sinFromLatRadians = Math.sin(fromLatRadians)
        val cosFromLatRadians = Math.cos(fromLatRadians)
        val sinLatitude = cosDistance * sinFromLatRadians + sinDistance * cosFromLatRadians * Math.cos(pHeading)
        val dLongitude = Math.atan2(
            sinDistance * cosFromLatRadians * Math.sin(pHeading),
            cosDistance - sinFromLatRadians * sinLatitude
        )
        // Longitude is the start longitude plus the offset with no wrapping, so results near the
        // antimeridian can fall outside -180..180.
        return LatLng(Math.toDegrees(Math.asin(sinLatitude)), Math.toDegrees(fromLngRadians + dLongitude))
    }
}

/*
 * Immutable value bundling coordinates with radius, direction, type code, address and city.
 */
package com.norrerix.uqbike.map.bean

data class Location(
    val radius: Float,
    val direction: Float,
    val latitude: Double,
    val longitude: Double,
    val locType: Int,
    val address: String?,
    val city: String?
)

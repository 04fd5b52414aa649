/*
 * Serializable latitude and longitude pair, defaulting to 0.0 for both.
 */
package com.norrerix.tbituser.map.bean

import java.io.Serializable

data class LatLng(var lat:Double = 0.0,var lng:Double = 0.0):Serializable{
}

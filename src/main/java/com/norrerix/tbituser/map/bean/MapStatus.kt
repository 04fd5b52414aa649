/*
 * Camera state of a map: rotation, target coordinate and zoom.
 */
package com.norrerix.tbituser.map.bean

data class MapStatus(var rotate:Float,var target:LatLng,var zoom:Float)

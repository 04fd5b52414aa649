/*
 * Integer codes that choose normal or satellite map display.
 */
package com.norrerix.maintenance.map.config

object MapType{
    const val MAP_TYPE_NORMAL = 1
    const val MAP_TYPE_SATELLITE = 2
}

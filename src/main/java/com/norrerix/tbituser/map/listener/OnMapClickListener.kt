/*
 * Callback contract that receives the LatLng of a map click.
 */
package com.norrerix.tbituser.map.listener

import com.norrerix.tbituser.map.bean.LatLng

interface OnMapClickListener {
    fun onMapClick(latLng: LatLng)
}

/*
 * Callback contract for marker clicks that returns a Boolean result to the caller.
 */
package com.norrerix.tbituser.map.listener

import com.norrerix.tbituser.map.base.MarkerWrapper

interface OnMarkerClickListener {
    fun onMarkerClick(marker: MarkerWrapper) : Boolean
}

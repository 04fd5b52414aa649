/*
 * Callback contract for map status changes: a start carrying an integer reason, intermediate
 * updates, and a finish with the final status.
 */
package com.norrerix.tbituser.map.listener

import com.norrerix.tbituser.map.bean.MapStatus

interface OnMapStatusChangeListener {
    fun onMapStatusChangeStart(status: MapStatus, reason: Int)

    fun onMapStatusChange(status: MapStatus)

    fun onMapStatusChangeFinish(status: MapStatus)
}

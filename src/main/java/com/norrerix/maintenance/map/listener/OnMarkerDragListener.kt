/*
 * Callbacks for the start, progress and end of dragging a MarkerWrapper.
 */
package com.norrerix.maintenance.map.listener

import com.norrerix.tbituser.map.base.MarkerWrapper

interface OnMarkerDragListener {

    fun onMarkerDrag(marker: MarkerWrapper)

    fun onMarkerDragEnd(marker: MarkerWrapper)

    fun onMarkerDragStart(marker: MarkerWrapper)
}

/*
 * Map layer contract for park points: set the list and select one by its marker.
 */
package com.norrerix.uqbike.delegate.interfaces

import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.uqbike.bean.ParkPoint

interface IParkPointMapDelegate : IMapDelegate {
    /**
     * 选中停车点
     */
    fun select(marker: MarkerWrapper?)

    /**
     * 设置停车点
     */
    fun setParkPoints(parkPoints: List<ParkPoint>)
}

/*
 * Map layer contract for bikes that adds setting the bike list and selecting a bike by its marker
 * or its state.
 */
package com.norrerix.uqbike.delegate.interfaces

import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.uqbike.bean.BikeState

interface IMachineMapDelegate : IMapDelegate {
    /**
     * 选中车辆
     */
    fun select(marker: MarkerWrapper?)

    /**
     * 选中车辆
     */
    fun select(bikeState: BikeState)

    /**
     * 设置车辆
     */
    fun setBikeStates(bikeStates: List<BikeState>)
}

/*
 * Base contract for map layer delegates: attach to a map, then fit the view.
 */
package com.norrerix.uqbike.delegate.interfaces

import com.norrerix.tbituser.map.base.IBaseMap

interface IMapDelegate {
    /**
     * 设置地图
     */
    fun setMap(map: IBaseMap?)

    /**
     * 调整地图视图，即改变地图位置和缩放比例以适应当前标注
     */
    fun fitMapView()
}

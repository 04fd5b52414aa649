/*
 * Map layer contract for no-parking areas: set the list and select one by its marker.
 */
package com.norrerix.uqbike.delegate.interfaces

import com.norrerix.tbituser.map.base.MarkerWrapper
import com.norrerix.uqbike.bean.ProhibitArea

interface IProhibitAreaMapDelegate : IMapDelegate {
    /**
     * 选中禁停区域
     */
    fun select(marker: MarkerWrapper?)

    /**
     * 设置禁停区域
     */
    fun setProhibitAreas(prohibitAreas: List<ProhibitArea>)
}

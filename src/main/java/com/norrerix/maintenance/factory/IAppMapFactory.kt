/*
 * Extends IMapFactory with building a map view inside a parent ViewGroup from an optional
 * saved-instance Bundle, and with an integer map type.
 */
package com.norrerix.maintenance.factory

import android.os.Bundle
import android.view.ViewGroup

import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.factory.IMapFactory

interface IAppMapFactory : IMapFactory {
    fun createMap(parent: ViewGroup, savedInstanceState: Bundle?): IBaseMap

    /**
     * 地图类型
     */
    val mapType: Int
}

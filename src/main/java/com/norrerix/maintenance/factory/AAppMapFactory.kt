/*
 * A singleton map factory that forwards IMapFactory members to AMapFactory by delegation. It
 * builds map views through AMapInit.createMap and reports its map type as Constant.MapType.GAODE.
 */
package com.norrerix.maintenance.factory

import android.os.Bundle
import android.view.ViewGroup

import com.norrerix.maintenance.config.Constant
import com.norrerix.maintenance.factory.init.AMapInit
import com.norrerix.tbituser.map.base.IBaseMap
import com.norrerix.tbituser.map.factory.AMapFactory
import com.norrerix.tbituser.map.factory.IMapFactory

object AAppMapFactory : IMapFactory by AMapFactory,
        IAppMapFactory {

    override fun createMap(parent: ViewGroup, savedInstanceState: Bundle?): IBaseMap {
        return AMapInit.createMap(parent, savedInstanceState)
    }

    override val mapType: Int = Constant.MapType.GAODE
}

/*
 * Describes a planned route as its total distance, duration and the ordered points along it.
 */
package com.norrerix.maintenance.map.base

import com.norrerix.tbituser.map.base.IProvider
import com.norrerix.tbituser.map.bean.LatLng

interface IRouteLine : IProvider {

    val distance: Int

    val duration: Int

    fun geAllPoints(): List<LatLng>

}

/*
 * Describes one leg of a route: its distance, duration and points.
 */
package com.norrerix.maintenance.map.base

import com.norrerix.tbituser.map.base.IProvider
import com.norrerix.tbituser.map.bean.LatLng

interface IRouteStep : IProvider {

    val distance: Int

    val duration: Int

    val wayPoints: List<LatLng>
}

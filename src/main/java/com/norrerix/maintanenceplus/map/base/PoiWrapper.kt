/*
 * Map-provider-neutral point of interest: an id, an optional name and a LatLng position.
 */
package com.norrerix.maintanenceplus.map.base

import com.norrerix.tbituser.map.base.IProvider
import com.norrerix.tbituser.map.bean.LatLng

interface PoiWrapper: IProvider {

    val id: String

    val name: String?

    val position: LatLng
}

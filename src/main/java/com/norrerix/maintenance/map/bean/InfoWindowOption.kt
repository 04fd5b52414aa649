/*
 * Bundles an info window's view, owning marker, vertical offset and visibility flag.
 */
package com.norrerix.maintenance.map.bean

import android.view.View
import com.norrerix.tbituser.map.base.MarkerWrapper

class InfoWindowOption(
    var view: View,
    var marker: MarkerWrapper,
    val yOffset: Int,
    var visable: Boolean = true
)

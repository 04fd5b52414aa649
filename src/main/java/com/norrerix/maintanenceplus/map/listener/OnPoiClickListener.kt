/*
 * Callback contract: an implementer receives the clicked PoiWrapper and answers with a Boolean.
 */
package com.norrerix.maintanenceplus.map.listener

import com.norrerix.maintanenceplus.map.base.PoiWrapper

interface OnPoiClickListener {
    fun onPoiClick(poi: PoiWrapper): Boolean
}

/*
 * Serves one caller-set view as the info window for every marker and gives it a transparent
 * background when it has none.
 */
package com.norrerix.maintenance.map.gaode

import android.graphics.Color
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import org.jetbrains.anko.backgroundColor

class ViewInfoWindowAdapter : AMap.InfoWindowAdapter {

    var view: View? = null

    override fun getInfoWindow(p0: Marker?): View? {
        null2TransparentBackground(view)
        return view
    }

    private fun null2TransparentBackground(view: View?) {
        // Only a view with no background is changed; a null view is returned as null.
        if (view != null && view.background == null) {
            view.backgroundColor = Color.TRANSPARENT
        }
    }

    override fun getInfoContents(p0: Marker?): View? = null
}

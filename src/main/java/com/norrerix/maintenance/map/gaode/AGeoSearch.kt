/*
 * Reverse-geocodes coordinates through the AMap search SDK. reverseGeoCode sends an asynchronous
 * query, and the SDK later calls onRegeocodeSearched, which hands the formatted address to the
 * listener. destroy clears the listener under the same lock, so once it returns no result is
 * delivered.
 */
package com.norrerix.maintenance.map.gaode

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.norrerix.maintenance.map.base.IGeoSearch
import com.norrerix.maintenance.map.listener.GeoSearchListener
import com.norrerix.tbituser.map.bean.LatLng

/**
 * Description :高德地理编码搜索
 */
class AGeoSearch(private val context: Context,listener: GeoSearchListener)  : IGeoSearch,
    GeocodeSearch.OnGeocodeSearchListener {

    override fun onGeocodeSearched(result: GeocodeResult, rCode: Int) {

    }

    /**
     * Private monitor shared by the result callback and destroy.
     */
    private val lock = String()

    @Volatile
    override var listener: GeoSearchListener? = listener

    private val search by lazy {
        GeocodeSearch(context).apply {
            setOnGeocodeSearchListener(this@AGeoSearch)
        }
    }

    //根据坐标获取位置名称
    override fun reverseGeoCode(latLng: LatLng) {
        // The search radius is 50 meters around the point, with coordinates given in AMap's own
        // system.
        val query = RegeocodeQuery(LatLonPoint(latLng.lat, latLng.lng), 50f, GeocodeSearch.AMAP)
        search.getFromLocationAsyn(query)
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        if (listener == null) {
            return
        }
        synchronized(lock) {
            // AMap reports success as code 1000, and the address may still be null.
            listener?.onGetReverseGeoCodeResult(
                rCode == 1000,
                result?.regeocodeAddress?.formatAddress
            )
        }
    }

    override fun destroy() {
        synchronized(lock) {
            listener = null
        }
    }
}

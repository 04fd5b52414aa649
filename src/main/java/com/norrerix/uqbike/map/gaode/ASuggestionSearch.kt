/*
 * Turns keyword requests into AMap POI searches and delivers each result page to the callback as a
 * SuggestionResult list. Each request replaces the stored search and detaches the previous
 * search's listener, so earlier searches no longer report here. After destroy, arriving results
 * are dropped and the callback is not called.
 */
package com.norrerix.uqbike.map.gaode

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.map.base.ISuggestionSearch
import com.norrerix.uqbike.map.bean.SuggestionResult

class ASuggestionSearch(
    private val context: Context,
    override val callback: ISuggestionSearch.Callback
) : ISuggestionSearch, PoiSearch.OnPoiSearchListener {

    @Volatile
    private var poiSearch: PoiSearch? = null

    @Volatile
    private var isDestroy = false

    override fun requestSuggestion(city: String?, keyword: String?, latLng: LatLng?) {
        val query = PoiSearch.Query(keyword, "", city)
        // Asks for only the first page, with up to 10 items.
        query.pageSize = 10
        query.pageNum = 1
        val poiSearch = PoiSearch(context, query)
        val lastPoiSearch = this.poiSearch
        lastPoiSearch?.setOnPoiSearchListener(null)
        this.poiSearch = poiSearch
        if (latLng != null) {
            // With a position given, the search is limited to a 3000 m radius around it.
            poiSearch.bound = PoiSearch.SearchBound(
                LatLonPoint(latLng.lat, latLng.lng), 3000
            )
        }
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun destroy() {
        // Only sets a flag; an in-flight search still runs, but its result is ignored.
        isDestroy = true
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (isDestroy) {
            return
        }
        val pois = result?.pois
        // A null result or null POI list yields an empty list, so the callback still fires.
        val suggestionList = if (pois != null) {
            pois.map { item ->
                val latLng = LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude)
                // The string templates turn a null title or snippet into the text "null".
                SuggestionResult("${item.title}", "${item.snippet}", latLng)
            }
        } else {
            listOf()
        }
        callback.onGetSuggestionResult(suggestionList)
    }

}

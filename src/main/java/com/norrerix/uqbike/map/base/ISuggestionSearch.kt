package com.norrerix.uqbike.map.base

import com.norrerix.tbituser.map.bean.LatLng
import com.norrerix.uqbike.map.bean.SuggestionResult

interface ISuggestionSearch {

    val callback: Callback

    /**
     * 请求联想搜索
     * @param city 城市
     * @param keyword 关键词
     * @param latLng 位置
     */
    fun requestSuggestion(city: String?, keyword: String?, latLng: LatLng? = null)

    fun destroy()

    interface Callback {

        // In the shown implementation, an empty list means no matches.
        fun onGetSuggestionResult(results: List<SuggestionResult>)
    }

}

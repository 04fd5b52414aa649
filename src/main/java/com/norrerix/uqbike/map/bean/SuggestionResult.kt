package com.norrerix.uqbike.map.bean

import com.norrerix.tbituser.map.bean.LatLng

/**
 * 联想结果
 * @param title 标题
 * @param snippet 描述
 * @param latLng 经纬度
 */
data class SuggestionResult(
    val title: String,
    val snippet: String,
    val latLng: LatLng
)

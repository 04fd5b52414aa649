package com.norrerix.maintenance.map.listener

/**
 * Description: 反地理编码监听器
 */
interface GeoSearchListener {

    /**
     * 反地理编码
     * @param success 是否编码成功
     * @param address 描述，成功就是地址，失败就是错误描述
     */
    fun onGetReverseGeoCodeResult(success: Boolean, address: String?)
}

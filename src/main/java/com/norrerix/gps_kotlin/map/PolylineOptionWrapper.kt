package com.norrerix.gps_kotlin.map

import com.norrerix.tbituser.map.base.IProvider
import com.norrerix.tbituser.map.bean.LatLng

/**
 * description：折线配置
 */
interface PolylineOptionWrapper: IProvider {
    /**
     * 获取端点列表
     */
    fun getPoints(): List<LatLng>

    /**
     * 设置端点列表
     */
    fun points(list: List<LatLng>): PolylineOptionWrapper

    /**
     * 是否是显示折线
     */
    fun isVisible(): Boolean

    /**
     * 设置是否是显示折线
     */
    fun visible(visible:Boolean): PolylineOptionWrapper

    /**
     * 获取折线的在地图中的层级
     */
    fun getZIndex(): Int

    /**
     * 设置折线的在地图中的层级
     *
     * @param zIndex z轴数据
     */
    fun zIndex(zIndex: Int): PolylineOptionWrapper

    /**
     * 获取折线的宽度
     * @return 返回折线的宽度
     */
    fun getWidth(): Int

    /**
     * 设置折线的宽度
     * @param width 折线的宽度
     */
    fun width(width:Int): PolylineOptionWrapper

    /**
     * 获得线段的颜色
     *
     * @return 线段的颜色
     */
    fun getColor(): Int

    /**
     * 设置线段的颜色
     *
     * @param color 线段的颜色
     */
    fun color(color:Int): PolylineOptionWrapper
}

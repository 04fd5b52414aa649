/*
 * Contract for opening navigation to a named coordinate, plus the integer travel-mode constants
 * that callers pass. The navigationTo mode parameter is annotated with GoogleNavigationTypeValue,
 * which lists only DRIVING and WALKING, while NavigationTypeValue covers all four modes.
 */
package com.norrerix.maintanenceplus.map.base

import androidx.annotation.IntDef

interface INavigation {
    /**
     * 跳转至目标地的导航页面
     *
     * @param destName        目标名称
     * @param destLat         目标纬度
     * @param destLon         目标经度
     * @param navigationType  导航类型
     * @see NavigationTypeValue
     */
    fun navigationTo(
        destName: String, destLat: Double, destLon: Double,
        @GoogleNavigationTypeValue navigationType: Int
    )

    object NavigationType {
        /**
         * 骑行
         */
        const val RIDING = 1

        /**
         * 公交
         */
        const val TRANSIT = 2

        /**
         * 驾车
         */
        const val DRIVING = 3

        /**
         * 步行
         */
        const val WALKING = 0
    }

    @IntDef(NavigationType.DRIVING, NavigationType.RIDING, NavigationType.TRANSIT, NavigationType.WALKING)
    @Retention(
        AnnotationRetention.RUNTIME
    )
    private annotation class NavigationTypeValue

    /**
     * Lint limits the navigationTo mode to these two values.
     */
    @IntDef(value = [
        NavigationType.DRIVING,
        NavigationType.WALKING])
    @Retention(AnnotationRetention.RUNTIME)
    private annotation class GoogleNavigationTypeValue
}

/*
 * Extends the park point contract with a settable list-to-list drawRangeFilter.
 */
package com.norrerix.uqbike.delegate.interfaces

import com.norrerix.uqbike.bean.ParkPoint

interface IParkPointWithRangeMapDelegate : IParkPointMapDelegate {
    /**
     * 绘制范围筛选
     */
    var drawRangeFilter: (List<ParkPoint>) -> List<ParkPoint>
}

/*
 * Extends the no-parking area contract with a settable list-to-list drawRangeFilter.
 */
package com.norrerix.uqbike.delegate.interfaces

import com.norrerix.uqbike.bean.ProhibitArea

interface IProhibitAreaWithRangeMapDelegate : IProhibitAreaMapDelegate {
    /**
     * 绘制范围筛选
     */
    var drawRangeFilter: (List<ProhibitArea>) -> List<ProhibitArea>
}

/*
 * Nearby park-point contract: the Presenter searches around coordinates within an integer radius,
 * and the View gets either the park-point list or an argument-less onOutArea signal.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.ParkPoint
import com.norrerix.uqbike.functions.Cancellable

interface NearParkPointContract {
    interface View : BaseView {
        fun onGetParkPointSuccess(parkPoints: List<ParkPoint>)
        fun onOutArea()
    }
    interface Presenter : BasePresenter<View> {
        fun getNearParkPoint(lat: Double, lon: Double, radius: Int): Cancellable
    }
}

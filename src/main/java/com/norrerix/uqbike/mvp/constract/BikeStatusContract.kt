/*
 * Ride-status contract: the Presenter fetches ride info for a user code that may be null and
 * returns a Cancellable, and the View receives a Geo and a RideFee, either of which may be null.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.Geo
import com.norrerix.uqbike.bean.RideFee
import com.norrerix.uqbike.functions.Cancellable

interface BikeStatusContract {
    interface View : BaseView {
        fun onGetRideInfoSuccess(geo: Geo?, rideFee: RideFee?)
    }
    interface Presenter : BasePresenter<View> {
        fun getRideInfo(userCode: String?): Cancellable
    }
}

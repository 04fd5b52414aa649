/*
 * Ride-card record contract: the Presenter loads records, returning a nullable Cancellable and
 * taking no paging argument, and the View receives each batch together with a lastLoaded flag.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.RideCardRecord
import com.norrerix.uqbike.functions.Cancellable

interface RideCardRecordContract {
    interface View : BaseView {
        fun onGetRideCardRecordSucceed(
            records: List<RideCardRecord>,
            lastLoaded: Boolean
        )
    }

    interface Presenter : BasePresenter<View> {
        fun getRideCardRecord(): Cancellable?
    }
}

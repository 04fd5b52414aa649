/*
 * Riding-history contract: the Presenter loads records with no paging argument, returning a
 * Cancellable, and the View receives each batch of RidingRecord together with a lastLoaded flag.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.RidingRecord
import com.norrerix.uqbike.functions.Cancellable

interface RidingRecordContract {
    interface View : BaseView {
        fun onGetRidingRecordSuccess(ridingRecords: List<RidingRecord>, lastLoaded: Boolean)
    }
    interface Presenter : BasePresenter<View> {
        fun getRidingRecord(): Cancellable
    }
}

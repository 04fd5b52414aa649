/*
 * VIP card record contract: the Presenter loads records with no paging argument, returning a
 * Cancellable, and the View receives each batch of VipCardRecord together with a lastLoaded flag.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.VipCardRecord
import com.norrerix.uqbike.functions.Cancellable

interface VipCardRecordContract {
    interface Presenter : BasePresenter<View> {
        fun getVipCardRecord(): Cancellable
    }

    interface View : BaseView {
        fun onGetVipCardRecordSucceed(records: List<VipCardRecord>, lastLoaded: Boolean)
    }
}

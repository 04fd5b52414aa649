/*
 * Paged record contract: the Presenter loads member-fee records and the View receives each batch
 * with a lastLoaded flag; getMemberFeeRecord takes no page argument, so any paging position must
 * be kept by the Presenter.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.MemberFeeRecord
import com.norrerix.uqbike.functions.Cancellable

interface MemberFeeRecordContract {
    interface View : BaseView {
        fun onGetMemberFeeRecordSucceed(
            records: List<MemberFeeRecord>,
            lastLoaded: Boolean
        )
    }
    interface Presenter : BasePresenter<View> {
        fun getMemberFeeRecord(): Cancellable
    }
}

/*
 * Fault-report contract: the Presenter sends a user code, fault list, remark and optional image
 * File, all nullable, and the View is notified only on success.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.functions.Cancellable
import java.io.File

interface FeedbackFaultContract {
    interface View : BaseView {
        fun onFeedbackFaultSuccess()
    }
    interface Presenter : BasePresenter<View> {
        fun feedbackFault(userCode: String?, faults: String?, remark: String?, image: File?): Cancellable
    }
}

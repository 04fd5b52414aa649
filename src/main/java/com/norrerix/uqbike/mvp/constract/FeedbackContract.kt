/*
 * Feedback contract: the Presenter submits a title and content, both nullable, returning a
 * Cancellable, and the View is told only of success.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.functions.Cancellable

interface FeedbackContract {
    interface View : BaseView {
        fun onFeedbackSuccess()
    }
    interface Presenter : BasePresenter<View> {
        fun feedback(title: String?, content: String?): Cancellable
    }
}

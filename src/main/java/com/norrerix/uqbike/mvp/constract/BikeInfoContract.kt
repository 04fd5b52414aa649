/*
 * Countdown contract: the Presenter starts a countdown from a BookInfo and stops it, neither call
 * returning a Cancellable, and the View gets each tick as a nullable formatted string.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.BookInfo

interface BikeInfoContract {
    interface View : BaseView {
        fun onCountDown(formatTime: String?)
    }
    interface Presenter : BasePresenter<View> {
        fun startCountdown(bookInfo: BookInfo)
        fun stopCountdown()
    }
}

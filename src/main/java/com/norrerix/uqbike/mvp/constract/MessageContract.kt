/*
 * Message contract: the Presenter loads messages filtered by an integer state and an optional
 * type, and marks a given message read; the View receives batches with a lastLoaded flag.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.Message
import com.norrerix.uqbike.functions.Cancellable

interface MessageContract {
    interface View : BaseView {
        fun onGetMessageSuccess(messages: List<Message>, lastLoaded: Boolean)
    }
    interface Presenter : BasePresenter<View> {
        fun getMessage(msgState: Int, msgType: Int?): Cancellable
        fun readMessage(message: Message): Cancellable
    }
}

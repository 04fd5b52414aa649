/*
 * Unlock contract: the Presenter unlocks the bike described by a BikeState and returns a
 * Cancellable, while the View, a BaseContextView, receives integer progress, success with a user
 * code, a failure signal, a change-bike notice, or a finish with a message.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.functions.Cancellable

interface UnlockPageContract {
    interface View : BaseContextView {
        fun unlockSuccess(userCode: String?)
        fun notifyBorrowBikeFailed()
        fun notifyChangeBike()
        fun finish(message: String?)
        fun unlockProgress(progress: Int)
    }
    interface Presenter : BasePresenter<View> {
        fun unlock(bikeState: BikeState): Cancellable
    }
}

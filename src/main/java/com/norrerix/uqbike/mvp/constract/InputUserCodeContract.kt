/*
 * User-code lookup contract: the Presenter queries bike state for a non-null user code, returning
 * a Cancellable, and the View receives the resulting BikeState.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.BikeState
import com.norrerix.uqbike.functions.Cancellable

interface InputUserCodeContract {
    interface View : BaseView {
        fun onGetBikeStateSuccess(bikeState: BikeState)
    }
    interface Presenter : BasePresenter<View> {
        fun getBikeState(userCode: String): Cancellable
    }
}

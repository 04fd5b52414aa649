/*
 * Identity check contract: the Presenter submits an id number and a name, both non-null, returning
 * a Cancellable, and the View is told only of success.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.functions.Cancellable

interface NameAuthContract {
    interface View : BaseView {
        fun onNameAuthSuccess()
    }
    interface Presenter : BasePresenter<View> {
        fun nameAuth(idNO: String, name: String): Cancellable
    }
}

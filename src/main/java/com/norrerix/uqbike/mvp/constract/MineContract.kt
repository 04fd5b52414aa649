/*
 * Profile contract: the Presenter fetches a User, returning a Cancellable, and the View receives
 * it as a non-null value.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.User
import com.norrerix.uqbike.functions.Cancellable

interface MineContract {
    interface View : BaseView {
        fun onGetUserSuccess(user: User)
    }
    interface Presenter : BasePresenter<View> {
        fun getUser(): Cancellable
    }
}

/*
 * Read-only facade over UserModel and DepositModel; login state is derived from a non-null token,
 * and each getter reads the model's current value on every access.
 */
package com.norrerix.uqbike

import com.norrerix.uqbike.bean.AdDeposit
import com.norrerix.uqbike.bean.User
import com.norrerix.uqbike.mvp.model.DepositModel
import com.norrerix.uqbike.mvp.model.UserModel

object Glob {

    val isLogin: Boolean
        get() = UserModel.token != null

    val user: User?
        get() = UserModel.user

    val token: String?
        get() = UserModel.token

    val adDeposit: AdDeposit?
        get() = DepositModel.adDeposit
}

/*
 * Advertising contract: the Presenter fetches ads for nullable coordinates, returning a
 * Cancellable, and the View receives the Advertising list.
 */
package com.norrerix.uqbike.mvp.constract

import com.norrerix.uqbike.base.BasePresenter
import com.norrerix.uqbike.base.BaseView
import com.norrerix.uqbike.bean.Advertising
import com.norrerix.uqbike.functions.Cancellable

interface MainAdContract {
    interface View : BaseView {
        fun onGetAdvertisingSuccess(advertisingList: List<Advertising>)
    }
    interface Presenter : BasePresenter<View> {
        fun getAdvertising(lat: Double?, lon: Double?): Cancellable
    }
}

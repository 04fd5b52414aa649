/*
 * Asks a BLE check fragment hosted by the view to run its check, then maps the boolean answer to
 * the callback: true reports 1 and false reports -3.
 */
package com.norrerix.uqbike.step

import com.norrerix.uqbike.base.BaseContextView
import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.fragment.BleCheckFragment
import com.norrerix.uqbike.functions.Cancellable

class CheckBleStateStep(private val view: BaseContextView, private val bleCheckFragmentId: Int) : Step<RideContext>() {
    override fun executeImpl(context: RideContext, callback: (Int, String?) -> Unit): Cancellable {
        // The cast throws if the id finds no fragment or finds one of another type.
        val bleCheckFragment = view.findFragmentById(bleCheckFragmentId) as BleCheckFragment
        bleCheckFragment.check {
            if (it) {
                callback(1, null)
            } else {
                callback(-3, null)
            }
        }
        return object : Cancellable {
            /**
             * Cancel stops nothing and returns false.
             */
            override fun cancel(): Boolean {
                return false
            }
        }
    }
}

/*
 * Checks synchronously whether the last known location is precise enough to continue. It reports 1
 * when LocationModel.lastLocation exists with a radius of at most 100, and -1 otherwise.
 */
package com.norrerix.uqbike.step

import com.norrerix.uqbike.bean.RideContext
import com.norrerix.uqbike.functions.Cancellable
import com.norrerix.uqbike.functions.EmptyCancellable
import com.norrerix.uqbike.mvp.model.LocationModel

class CheckPositionAccuracyStep : Step<RideContext>() {
    override fun executeImpl(
        context: RideContext,
        callback: (Int, String?) -> Unit
    ): Cancellable {
        // 使用上一次定位校验精度, 精度半径不超过 100 才算通过
        val lastLocation = LocationModel.lastLocation
        // A missing location fails as well; radius 100 passes, 101 fails.
        if (lastLocation != null && lastLocation.radius <= 100) {
            callback(1, null)
        } else {
            callback(-1, null)
        }
        // The callback has already fired, so there is nothing left to cancel.
        return EmptyCancellable
    }
}

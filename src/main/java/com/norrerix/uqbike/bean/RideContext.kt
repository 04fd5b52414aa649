/*
 * Holds the mutable state of one ride, shared by whoever holds the instance. Setting progress
 * notifies a single callback.
 */
package com.norrerix.uqbike.bean

class RideContext(
    //用户自负骑行码
    val userCode: String?) {
    var lat: Double? = null
    var lng: Double? = null
    var payByWechat = true
    var firstChangeMoney:Int? = null
    var bleErrorCount = 0
    var netErrorCount = 0
    var parkInfo: ParkInfo? = null
    var arrearsMoney: Int? = null

    var progress: Int = 0
        set(value) {
            field = value
            // Runs synchronously on every assignment, even when the value is unchanged.
            onProcessChangeListener()
        }
    /**
     * Defaults to a no-op, so progress can be set before a listener is attached. Assigning a new
     * listener replaces the old one.
     */
    var onProcessChangeListener : () -> Unit = {}
    var secretKeyInfo : SecretKeyInfo? = null
    /**
     * 调度信息
     */
    var dispatchInfo: DispatchInfo? = null

    var lastRidingResult: RidingRecord? = null
    var insufficientMoney : Int? = null

}

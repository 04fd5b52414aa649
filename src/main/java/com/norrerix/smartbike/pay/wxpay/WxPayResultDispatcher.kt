/*
 * Shared registry that forwards WeChat pay result codes to every listener currently added.
 * Listeners run in the order they were added, and a listener added twice runs twice.
 */
package com.norrerix.smartbike.pay.wxpay

object WxPayResultDispatcher {
    private val resultListeners = mutableListOf<(Int) -> Unit>()

    fun addListener(listener: (Int) -> Unit) {
        resultListeners.add(listener)
    }

    fun removeListener(listener: (Int) -> Unit) {
        resultListeners.remove(listener)
    }

    fun dispatchResult(result: Int) {
        resultListeners.forEach{ it(result) }
    }
}

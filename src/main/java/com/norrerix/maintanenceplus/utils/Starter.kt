/*
 * Calls onStart once when the start count turns positive while enabled, and onStop once when
 * either condition stops holding. For example, start, start, stop keeps it running. A stop without
 * a matching start pushes the count below zero.
 */
package com.norrerix.maintanenceplus.utils

class Starter(
    private val onStart: () -> Unit,
    private val onStop: () -> Unit
) {
    private var enable = false
    private var startCount = 0

    private var started = false

    fun enable(enable: Boolean) {
        this.enable = enable
        updateState()
    }

    fun start() {
        startCount++
        updateState()
    }

    fun stop() {
        startCount--
        updateState()
    }

    private fun updateState() {
        val next = startCount > 0 && enable
        if (started == next) return
        started = next
        if (next) {
            onStart()
        } else {
            onStop()
        }
    }
}

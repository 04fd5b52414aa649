/*
 * Outcome of a payment: whether it succeeded, with an optional message.
 */
package com.norrerix.uqbike.pay.bean

data class PayResult(
    val success: Boolean,
    val message: String?
)

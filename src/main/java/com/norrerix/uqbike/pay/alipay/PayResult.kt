package com.norrerix.uqbike.pay.alipay

/**
 * The raw answer of Alipay's payV2. resultStatus is the status code as text, e.g. "9000" paid or
 * "6001" cancelled (see AlipayErrCode); empty when the answer has none.
 */
class PayResult(private val rawResult: Map<String, String>) {
    val resultStatus: String
        get() = rawResult["resultStatus"].orEmpty()

    override fun toString(): String = rawResult.toString()
}

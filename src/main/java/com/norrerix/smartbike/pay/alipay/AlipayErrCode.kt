package com.norrerix.smartbike.pay.alipay

/**
 * Numeric Alipay result statuses that AliPay compares against the parsed resultStatus to decide
 * success and choose a message.
 */
object AlipayErrCode {
    /** 支付成功 */
    val ERR_PAY_SUCCESS = 9000

    /** 正在处理中，支付结果未知（有可能已经支付成功），
     * 请查询商户订单列表中订单的支付状态 */
    val ERR_PAY_HANDLING = 8000

    /** 订单支付失败 */
    val ERR_PAY_FAILED = 4000

    /** 用户中途取消 */
    val ERR_PAY_USER_CANCEL= 6001

    /** 网络连接出错 */
    val ERR_PAY_NETWORK = 6002
}

package com.obdevel.common.event

/**
 * 微信支付成功
 */
data class WxPaySuccess(
    val code:Int
)

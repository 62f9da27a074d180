package com.obdevel.common.event

/**
 * Posted with an authorization result; check errCode before using code.
 */
data class WxAuthSuccess(
    //用于换取accessToken的code
    val code:String,
    //token
    val state:String,
    /**
     * 授权结果
     * 0 成功
     * -4 拒绝
     * -2 取消
     */
    val errCode:Int
)

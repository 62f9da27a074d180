package com.obdevel.tech.bus

/**
 * 登录状态改变
 */
class LoginStateEvent

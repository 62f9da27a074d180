package com.obdevel.common.event

/**
 * 微信分享成功
 */
class WxShareSuccess

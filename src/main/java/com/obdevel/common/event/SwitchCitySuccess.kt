package com.obdevel.common.event

/**
 * 切换城市成功
 */
class SwitchCitySuccess

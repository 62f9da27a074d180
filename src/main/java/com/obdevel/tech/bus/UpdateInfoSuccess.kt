package com.obdevel.tech.bus

/**
 *@desc 更新用户信息 data
 */
data class UpdateInfoSuccess(val headPhoto:String = "")

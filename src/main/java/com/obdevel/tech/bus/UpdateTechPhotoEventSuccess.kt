package com.obdevel.tech.bus

/**
 * @desc 更新技师头像成功
 */
data class UpdateTechPhotoEventSuccess(val photo: String = "")

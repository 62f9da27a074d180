package com.obdevel.baselib.api

/**
 * 上传图片
 */
data class FileUploadBean(
    val uriAddr: String,
)

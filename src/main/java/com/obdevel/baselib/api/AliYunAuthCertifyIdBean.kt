package com.obdevel.baselib.api

/**
 * 阿里云人脸识别 认证CertifyId
 */
data class AliYunAuthCertifyIdBean(
	val certifyId: String,
	val outerOrderNo: String
)

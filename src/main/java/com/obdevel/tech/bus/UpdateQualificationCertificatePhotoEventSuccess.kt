package com.obdevel.tech.bus

/**
 * @desc 更新资质证书照片成功
 */
class UpdateQualificationCertificatePhotoEventSuccess

package com.obdevel.tech.ui.activity.service.adapter

import com.obdevel.common.utils.ValueUtil

// 服务项目详情 Banner 图片数据
data class ServiceProjectDetailsBannerData(
    val photo: String?
) {

    // 判断传入的是否为一个视频地址
    val isVideo: Boolean get() = ValueUtil.isUrlToVideo(photo)
}

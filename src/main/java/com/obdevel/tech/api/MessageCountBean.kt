/*
 * Holds immutable message counts, one each for ad, notify and order messages.
 */
package com.obdevel.tech.api

data class MessageCountBean(
    /**
     * 广告消息数量
     */
    val msgAdNum: Int,

    /**
     * 通知消息数量
     */
    val msgNotifyNum: Int,

    /**
     * 订单消息数量
     */
    val msgOrderNum: Int,
)

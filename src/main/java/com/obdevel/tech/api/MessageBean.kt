/*
 * Holds one message; readState alone is mutable, so it can change from 0 unread to 1 read in
 * place.
 */
package com.obdevel.tech.api

data class MessageBean(
    val content: String,
    val createTime: Long,
    /**
     * 扩展内容
     */
    val link: String,
    /**
     * 扩展内容
     */
    val linkParam: String,
    val messageId: Int,
    val photoPath: String,
    /**
     * 0:未读 1:已读
     */
    var readState: Int,
    val title: String
)

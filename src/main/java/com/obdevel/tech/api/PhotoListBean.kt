/*
 * Describes one photo entry with its creation time, id, head flag and optional path.
 */
package com.obdevel.tech.api

data class PhotoListBean(
    val createTime: Int = 0,
    val photoId: Int = -1,
    val isHead: Int = 0,
    val photoPath: String?
)

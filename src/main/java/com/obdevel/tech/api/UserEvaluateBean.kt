/*
 * Read-only evaluation record where only commentFiles is nullable; createTime is a Long.
 */
package com.obdevel.tech.api

data class UserEvaluateBean(
    val commentFiles: String?,
    val comment: String,
    val createTime: Long,
    val id: Int,
    val nickName: String,
    val photoPath: String,
    val score: Int,
)

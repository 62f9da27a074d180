/*
 * Immutable record of non-null fields, with start and end dates held as strings and createTime as
 * an Int.
 */
package com.obdevel.tech.api

data class IdCardBean(
    val backPath: String,
    val createTime: Int,
    val endDate: String,
    val frontPath: String,
    val handPath: String,
    val idCard: String,
    val idCardId: Int,
    val realName: String,
    val startDate: String,
    val techId: Int
)

/*
 * Immutable holder for an activity's id, code, name, state and time range.
 */
package com.obdevel.baselib.api

data class GetActivityOpenBean(
    val code: String,
    val endTime: Long,
    val id: Int,
    val name: String,
    val startTime: Long,
    val state: Int
)

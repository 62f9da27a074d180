/*
 * Holds order counts, a refund rate, a score and one photo path.
 */
package com.obdevel.tech.api

data class TechMineFragmentBean(
    val finish: Int,
    val followNum: Int,
    val orderNum: Int,
    val progress: Int,
    val receive: Int,
    val refundRate: Double,
    val score: Float,
    val service: Int,
    val photoPath:String
)

/*
 * Holds four category counts and a total as immutable, non-null integers.
 */
package com.obdevel.tech.api

data class CommentTotalBean(
    val badNum: Int,
    val goodNum: Int,
    val hasPicNum: Int,
    val middleNum: Int,
    val total: Int
)

/*
 * Holds one after-sales record as a plain Kotlin data class, so equals, hashCode, copy and
 * toString are generated from all of its constructor fields.
 */
package com.obdevel.tech.api

/**
 * Only itemType is a var and can be reassigned after construction; every other property is
 * read-only, and each String property here is nullable.
 */
data class AfterSalesDetailsBean(
    val bizCode: String?,
    val businessId: Int,
    val businessName: String?,
    val createTime: Long,
    val description: String?,
    val id: Int,
    var itemType: Int,
    val orderLineNo: String?,
    val orderNo: String?,
    val photoPath: String?,
    val picture: String?,
    val projectId: Int?,
    val projectName: String?,
    val reason: String?,
    val remark: String?,
    val reverseNo: String?,
    val reverseQuantity: Int,
    val reverseReason: String?,
    val reverseTotalFee: Int,
    val serviceDate: String?,
    val serviceTime: String?,
    val shopId: Int,
    val shopName: String?,
    val skuId: Int,
    val skuName: String?,
    val state: Int,
    val times: Int,
    val type: Int,
    val userType: Int
)

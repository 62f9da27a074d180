/*
 * Holds one after-sales record as a data class whose equals, hashCode and copy come from all
 * constructor fields; itemType is the only var, so it can be changed after construction.
 */
package com.obdevel.tech.api

/**
 * Every String field and projectId are nullable, while the other Int fields are non-null.
 */
data class AfterSalesListBean (
    val bizCode: String?,
    val businessId: Int,
    val businessName: String?,
    val createTime: Int,
    val id: Int,
    var itemType: Int,
    val orderLineNo: String?,
    val description: String?,
    val orderNo: String?,
    val photoPath: String?,
    val projectId: Int?,
    val projectName: String?,
    val reason: String?,
    val remark: String?,
    val reverseNo: String?,
    val reverseQuantity: Int,
    val reverseTotalFee: Int,
    val serviceDate: String?,
    val serviceTime: String?,
    val shopId: Int,
    val shopName: String?,
    val skuId: Int,
    val skuName: String?,
    val state: Int, // 退单状态
    val times: Int, // 次数
    val userType: Int,
    val type : Int // 商家类型
)

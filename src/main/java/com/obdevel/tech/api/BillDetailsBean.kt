/*
 * Holds one bill's details as immutable values, and every property is nullable, so each reader
 * must handle missing fields.
 */
package com.obdevel.tech.api

data class BillDetailsBean(
    val brokerFee: Int?,
    val payFee: Int?,
    val cashType: Int?,
    val dateTime: Long?,
    val orderFee: Int?,
    val outOrderNo: String?,
    val platformFee: Int?,
    val payMethod: Int?,
    val state: Int?,
    val bankName:String?,
    val remark:String?,
    val tradeType:Int?
)

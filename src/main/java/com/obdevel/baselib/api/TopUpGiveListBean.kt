/*
 * A top-up offer with pay and give amounts, where only isSelect can change.
 */
package com.obdevel.baselib.api

data class TopUpGiveListBean(
    val giveFee: Int,
    val giveId: Int,
    val name: String,
    val payFee: Int,
    var isSelect: Boolean = false
)

/*
 * Holds one saved bank card as Parcelable data, so it can be passed between Android screens in a
 * Bundle or Intent.
 */
package com.obdevel.tech.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * isSelect is mutable list-selection state; it is parcelled along with the rest.
 */
@Parcelize
data class BankCardBean(
    val bankCardId: Int,
    val bankName: String?,
    val cardNo: String?,
    val bankCode: String?,
    val bankIcon: String?,
    val bankAddr: String?,
    val createTime: Int,
    val memberId: Int,
    val realName: String?,
    // 列表中的选中状态
    var isSelect :Boolean = false
):Parcelable

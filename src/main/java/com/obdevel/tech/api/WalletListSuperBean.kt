/*
 * Adds a cash-in and cash-out summary to a paged result of wallet records.
 */
package com.obdevel.tech.api

import com.obdevel.baselib.mvp.HttpPageResult

/**
 * 金额变动流水
 */
data class WalletListSuperBean(
    val summary: SummaryBean
) : HttpPageResult<WalletListBean>() {
    data class SummaryBean(
        val cashIn: Int,
        val cashOut: Int,
    )
}

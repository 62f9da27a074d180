package com.obdevel.tech.api

/**
 * Amounts are in fen: 12345 means 123.45; Int tops out near 21.47 million.
 */
data class WalletBean(
    val bondAmount: Int,//保证金数额 单位分
    val walletAmount: Int,//钱包可提现余额 单位分
)

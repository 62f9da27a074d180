package com.obdevel.tech.api

/**
 * Every field is nullable, so each read needs a null fallback.
 */
data class WalletListBean(
    val bankName: String?,
    val cashType: Int?,
    val createTime: Long?,
    val dateTime: Long?,//提现时间
    val id: Int?,
    val name: String?,
    val orderFee: Int?,//变动费用
    val outOrderNo: String?,
    val remark: String?,
    val state: Int?,//枚举 CashTypeStateEnum[Form WithdrawalFragment]
    val tradeType: Int?,//枚举 1充值 2提现 3收入 4支出
)

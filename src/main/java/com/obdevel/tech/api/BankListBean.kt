/*
 * Immutable record for one bank entry, in which only bankId is non-null.
 */
package com.obdevel.tech.api

data class BankListBean(
    val bankId: Int,
    val code: String?,
    val firstLetter: String?,
    val icon: String?,
    val name: String?
)

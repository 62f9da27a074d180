/*
 * The login result holds a required token and an optional Tech profile that is null by default.
 */
package com.obdevel.baselib.api

data class LoginResultBean(
    val tech: Tech? = null,
    val token: String
) {


    /**
     * Three of the ids default to an empty string.
     */
    data class Tech(
        val techId: Int,
        val phone: String?,
        val inviteCode: String?,
        val state: Int,
        val openId: String? = "",
        val imToken: String? = "",
        val appleId: String? = "",
    )
}

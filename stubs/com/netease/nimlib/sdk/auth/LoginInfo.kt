// Stand-in for NetEase NIM's LoginInfo (not served): the IM login values and their builder.
package com.netease.nimlib.sdk.auth

import java.io.Serializable

class LoginInfo private constructor(val account: String?, val token: String?, val authType: Int, val loginExt: String?) : Serializable {

    class LoginInfoBuilder(private val account: String?, private val token: String?, private val authType: Int, private val loginExt: String?) {
        fun build() = LoginInfo(account, token, authType, loginExt)
    }
}

// Stand-in for Vivo UPS (not served), no SDK behaviour: registering does nothing and never calls back.
package com.vivo.push.ups

import android.content.Context

class VUpsManager private constructor() {
    fun registerToken(context: Context, appId: String, appKey: String, appSecret: String, callback: UPSRegisterCallback?) {}

    companion object {
        @JvmStatic fun getInstance(): VUpsManager = VUpsManager()
    }
}

class TokenResult(val returnCode: Int, val token: String?)

fun interface UPSRegisterCallback {
    fun onResult(result: TokenResult?)
}

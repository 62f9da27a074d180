// Stand-in for AliYun identity verification (not served), no SDK behaviour: a verification never passes, the callback gets a failure code.
package com.aliyun.identity.platform.api

import android.content.Context
import android.os.Build
import org.json.JSONObject

class IdentityPlatform private constructor() {

    enum class IdentityType { IT_IDCARD }

    fun install(context: Context) {}

    fun verify(certifyId: String, params: Map<String, String>, type: IdentityType, callback: IdentityCallback) {
        callback.response(IdentityResponse(CODE_UNAVAILABLE, "identity verification is not available"))
    }

    companion object {
        /** Failure: no verification service in this build (success would be 1000). */
        const val CODE_UNAVAILABLE = 1001

        private val instance = IdentityPlatform()

        @JvmStatic fun getInstance(): IdentityPlatform = instance

        /** Device description sent to the server with the certify request. */
        @JvmStatic fun getMetaInfo(context: Context): String = JSONObject()
            .put("deviceType", "android").put("deviceModel", Build.MODEL).put("osVersion", Build.VERSION.RELEASE)
            .put("appName", context.packageName).toString()
    }
}

class IdentityResponse(val code: Int, val message: String?)

fun interface IdentityCallback {
    fun response(response: IdentityResponse): Boolean
}

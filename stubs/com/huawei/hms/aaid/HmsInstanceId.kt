// Stand-in for Huawei HMS instance id (not served), no SDK behaviour: without HMS Core no token is issued, getToken throws.
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hms.common.ApiException

class HmsInstanceId private constructor() {
    @Throws(ApiException::class)
    fun getToken(appId: String?, scope: String?): String = throw ApiException("HMS Core is not available")

    companion object {
        @JvmStatic fun getInstance(context: Context): HmsInstanceId = HmsInstanceId()
    }
}

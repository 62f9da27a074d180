// Stand-in for Huawei AGConnect config (not served), no SDK behaviour: there is no config file, every value is empty.
package com.huawei.agconnect.config

import android.content.Context

class AGConnectServicesConfig private constructor() {
    fun getString(path: String): String = ""

    companion object {
        @JvmStatic fun fromContext(context: Context): AGConnectServicesConfig = AGConnectServicesConfig()
    }
}

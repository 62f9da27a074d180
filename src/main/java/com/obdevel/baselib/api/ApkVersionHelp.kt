/*
 * Saves and returns one ignored version string; both methods use the same spUpdateVersion key
 * through PreferenceUtils delegates.
 */
package com.obdevel.baselib.api

import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.utils.PreferenceUtils

object ApkVersionHelp {

    private const val spUpdateVersion = "apkVersionIgnoreVersionCode"

    /*保存忽略的版本号*/
    fun saveApkVersionCode(versionCode: String) {
        var cache by PreferenceUtils(spUpdateVersion, "")
        cache = versionCode
        LogUtils.aTag("ApkVersionHelp", "忽略的版本号【$cache】")
    }

    /*获取忽略版本号*/
    fun getVersionCode(): String {
        // Reads the key that saveApkVersionCode writes, with an empty-string default.
        val jsonStr by PreferenceUtils(spUpdateVersion, "")
        return jsonStr
    }

}

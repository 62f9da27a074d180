/*
 * Caches one TechInfoBean as JSON in preferences under a fixed key; each save overwrites it, and
 * reads parse the stored string.
 */
package com.obdevel.tech.api

import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.PreferenceUtils

object TechInfoResultHelp {
    private const val SP_CACHE_TECH_INFO = "SP_CACHE_TECH_INFO"

    /**
     * 存储用户信息
     */
    fun saveResultUser(bean: TechInfoBean?) {
        // A null bean stores the empty string, the same value as the preference default.
        val jsonStr: String = if (bean == null) "" else GsonUtils.jsonToString(bean)
        var cache by PreferenceUtils(SP_CACHE_TECH_INFO, "")
        cache = jsonStr
        LogUtils.aTag("TechInfoResultHelp", "cacheUser【${bean?.techId}】")
    }

    fun getTech(): TechInfoBean? {
        val jsonStr by PreferenceUtils(SP_CACHE_TECH_INFO, "")
        return GsonUtils.stringToJson(jsonStr, TechInfoBean::class.java)
    }
}

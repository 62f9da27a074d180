/*
 * Saves and restores login state in two stores. The Tech profile is kept as one JSON string under
 * a single preference key. IM credentials are written field by field into the "imCache" SPUtils
 * store. isTechLogin is true only when a non-empty "token" preference and a parsed Tech both
 * exist.
 */
package com.obdevel.baselib.api

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.netease.nimlib.sdk.auth.LoginInfo
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.PreferenceUtils

object LoginResultHelp {

    private const val SP_CACHE_LOGIN_RESULT_TECH = "SP_CACHE_LOGIN_RESULT_TECH"

    fun saveResultTech(bean: LoginResultBean.Tech?) {
        // A null bean is written as an empty string rather than removing the key.
        val jsonStr = if (bean == null) "" else GsonUtils.jsonToString(bean)
        // Assigning to this delegated local calls the delegate's setter, and that call is what
        // stores the value.
        var cache by PreferenceUtils(SP_CACHE_LOGIN_RESULT_TECH, "")
        cache = jsonStr
        // Only report whether a tech is cached; the JSON holds the IM token and phone
        LogUtils.aTag("LoginResultHelp", "cacheTech【${cache.isNotEmpty()}】")
    }

    fun getTech(): LoginResultBean.Tech? {
        val jsonStr by PreferenceUtils(SP_CACHE_LOGIN_RESULT_TECH, "")
        return GsonUtils.stringToJson(jsonStr, LoginResultBean.Tech::class.java)
    }

    fun isTechLogin(): Boolean {
        val token by PreferenceUtils("token", "")
        return token.isNotEmpty() && getTech() != null
    }

    fun saveImLoginInfo(loginInfo: LoginInfo?) {
        val account = loginInfo?.account ?: ""
        val imToken = loginInfo?.token ?: ""
        // Null info stores an auth type of -1 and empty strings, the same defaults that
        // getImLoginInfo reads back.
        val authType = loginInfo?.authType ?: -1
        val loginExt = loginInfo?.loginExt ?: ""
        SPUtils.getInstance("imCache").put("account", account)
        SPUtils.getInstance("imCache").put("token", imToken)
        SPUtils.getInstance("imCache").put("authType", authType)
        SPUtils.getInstance("imCache").put("loginExt", loginExt)
    }

    fun getImLoginInfo(): LoginInfo {
        val account = SPUtils.getInstance("imCache").getString("account")
        val imToken = SPUtils.getInstance("imCache").getString("token")
        val authType = SPUtils.getInstance("imCache").getInt("authType", -1)
        val loginExt = SPUtils.getInstance("imCache").getString("loginExt")
        // Always returns a LoginInfo, built from defaults if nothing was saved.
        return LoginInfo.LoginInfoBuilder(account, imToken, authType, loginExt).build()
    }
}

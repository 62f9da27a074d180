/*
 * Handles deep-link launches: it logs the scheme, host, query and "extras" parameter of the
 * launching URI, then opens the welcome screen through ARouter and closes itself.
 */
package com.obdevel.app.tech.scheme

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils

/**
 * 描述：Scheme跳转入口，记录链接参数后进入欢迎页
 */
class SchemeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scheme = intent.data?.scheme
        val host: String? = intent.data?.host
        val query: String? = intent.data?.query
        // Every value is null when the intent carries no data URI, and queryValue is also null
        // when "extras" is absent.
        val queryValue: String? = intent.data?.getQueryParameter("extras")
        LogUtils.dTag("SchemeActivity", "host=" + host + " scheme=" + scheme + " query=" + query + "  queryValue=" + queryValue)

        jumpWelcome()
    }


    /**
     * 跳转到欢迎页
     */
    private fun jumpWelcome() {
        ARouter.getInstance().build("/app/activity/welcome").navigation(this)
        finish()
    }

}

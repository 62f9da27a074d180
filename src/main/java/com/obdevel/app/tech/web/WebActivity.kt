package com.obdevel.app.tech.web

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.app.tech.R
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.view.WebProgressView

@Route(path = "/app/activity/web")
class WebActivity : BaseActivity() {

    /**
     * WebViewClient
     */
    private val mWebViewClient: WebViewClient by lazy {
        // Built on first read, when afterLayout attaches it, so one instance serves both
        // navigation overloads for the life of the activity.
        object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // 证书错误时交由默认处理（取消加载）
                super.onReceivedSslError(view, handler, error)
            }

            /**
             * Request-based overload; a null request or url becomes an empty string, which fails
             * the prefix check and takes the external-intent branch.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                try {
                    val url: String = request?.url?.toString()?:""
                    LogUtils.d("view?.url=[${view?.url}] request=${request}")
                    if (urlIsQualified(url)){
                        view?.loadUrl(url)
                        return true
                    } else {
                        // 非wap 页面
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        // If no installed app can handle the link, startActivity throws, and the
                        // catch below returns false.
                        startActivity(intent)
                    }
                } catch (e : Exception) {
                    return false
                }
                // Reached only after an external launch succeeds; the result is then whatever the
                // base class returns.
                return super.shouldOverrideUrlLoading(view, request)
            }
            /**
             * String-based overload with the same rules; a null url goes to the else branch, and
             * any exception raised there returns false.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                try {
                    if (url != null && urlIsQualified(url)) {
                        // wap 页面
                        view?.loadUrl(url)
                        return true
                    } else {
                        // 非wap 页面
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        startActivity(intent)
                    }
                } catch (e : Exception) {
                    return false
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun onBackPressed() {
        // Asks the progress view whether it has history, so Back steps through visited pages
        // before the activity closes.
        if (findViewById<WebProgressView>(R.id.wpv_web)?.canGoBack() == true) {
            findViewById<WebProgressView>(R.id.wpv_web)?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_web

    override fun afterLayout() {
        // The default value and the elvis both give an empty string, covering a missing key as
        // well as a missing extras bundle.
        val title = intent.extras?.getString("title", "") ?: ""
        val url = intent.extras?.getString("url", "") ?: ""

        // Title is checked before url, so an intent missing both logs only the title message
        // before finishing.
        if (title.isEmpty()) {
            LogUtils.d("title is empty")
            finish()
            return
        }

        if (url.isEmpty()) {
            LogUtils.d("url is empty")
            finish()
            return
        }

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_web),
            title,
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this@WebActivity, android.R.color.white),
            false,
            ContextCompat.getColor(this@WebActivity, R.color.color_E1E1E1)
        )

        if (urlIsQualified(url)) {
            findViewById<WebProgressView>(R.id.wpv_web).setWebViewClient(mWebViewClient)
            findViewById<WebProgressView>(R.id.wpv_web).loadUrl(url)
        } else {
            showMsg("url 链接错误")
            finish()
        }

    }

    fun urlIsQualified(str: String) : Boolean {
        return if (str.startsWith("http://") || str.startsWith("https://")) {
            true
        } else {
            false
        }
    }

    private fun showMsg(str : String) {
        showToast(this, str)
    }

}

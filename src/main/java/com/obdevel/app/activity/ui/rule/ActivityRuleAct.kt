/*
 * Shows an activity's rule page. It opens by route with a code extra, fetches the rule for that
 * code through its presenter, and then shows the rule's name as the toolbar title and the rule
 * text as HTML in a WebView. The presenter reads the code back through getCode, so the path and
 * extra key that start uses must match the route and the key that getCode reads.
 */
package com.obdevel.app.activity.ui.rule

import android.content.Context
import android.webkit.WebView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.app.activity.R
import com.obdevel.app.activity.api.ActivityRuleBean
import com.obdevel.app.activity.ui.rule.mvp.ActivityRuleContract
import com.obdevel.app.activity.ui.rule.mvp.ActivityRulePresenter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.utils.HtmlHelper

@Route(path = "/activity/activity/activityRule")
class ActivityRuleAct :  BaseMvpActivity<ActivityRuleContract.View, ActivityRulePresenter>(), ActivityRuleContract.View {

    /**
     * Makes the status bar fully transparent (alpha 0, no offset view) and switches it to light
     * mode, so its icons are dark.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        val code = getCode()
        // An empty code closes the screen before any request. This includes a missing extra,
        // because getCode falls back to an empty string.
        if (code.isEmpty()) {
            finish()
            return
        }
        setToolbarNavigationTitle(findViewById(R.id.toolbar_activity_rule), "规则", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, false, ContextCompat.getColor(this, android.R.color.transparent), false, ContextCompat.getColor(this, R.color.color_E1E1E1))

        // The request is queued through the root view's message queue instead of running inline.
        // If the root view is not found, no request is made.
        findViewById<LinearLayoutCompat>(R.id.ll_activity_rule_root)?.post {
            mPresenter?.httpGetActivityRule() }
    }
    companion object {

        private const val parameter_code = "parameter_code"

        fun start(context: Context, code: String) {
            ARouter.getInstance()
                    .build("/activity/activity/activityRule")
                    .withString(parameter_code, code)
                    .navigation(context)
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_rule
    }

    override fun getCode(): String {
        return intent.extras?.getString(parameter_code, "") ?: ""
    }

    /**
     * A null result is ignored, so the fixed title set in createLater stays in place.
     */
    override fun onGetActivityRuleSuccess(data: ActivityRuleBean?) {
        if (data == null) {
            return
        }
        findViewById<ToolbarNavigationView>(R.id.toolbar_activity_rule)?.let {
            it.setTitle(data.name ?: "")
        }
        val rule = data.rule
        // A null rule still loads, as empty content wrapped by HtmlHelper.
        val html = HtmlHelper.getHtmlContent(rule?:"")
        findViewById<WebView>(R.id.web_activity_rule).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    override fun createPresenter(): ActivityRulePresenter {
        return ActivityRulePresenter()
    }
}

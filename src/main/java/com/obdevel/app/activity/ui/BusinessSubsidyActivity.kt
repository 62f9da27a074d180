/*
 * Shows the merchant subsidy page with a white toolbar titled 商家补贴 under a transparent status bar,
 * then opens BusinessSubsidyDialog on the window's decor view.
 */
package com.obdevel.app.activity.ui

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat

import com.obdevel.app.activity.R
import com.obdevel.app.activity.dialog.BusinessSubsidyDialog
import com.obdevel.baselib.ui.BaseActivity
import com.jaeger.library.StatusBarUtil

/**
 * description:商家补贴
 */
@Route(path = "/activity/activity/activityBusinessSubsidy")
class BusinessSubsidyActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_business_subsidy

    /**
     * Alpha 0 with no offset view makes the status bar fully transparent. The chained setLightMode
     * then switches to dark status bar icons so they stay readable over the white toolbar.
     */
    override fun setStatusBarColor() = StatusBarUtil.setTranslucentForImageView(this, 0,
            null
    ).also {
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        // The explicit white background keeps the toolbar opaque under the transparent status bar.
        setToolbarNavigationTitle(findViewById(R.id.toolbar_business_subsidy), "商家补贴", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, bgColor = ContextCompat.getColor(this, android.R.color.white))
        // The subsidy rules pop up over the page until the user ticks "do not remind".
        window.decorView.post { BusinessSubsidyDialog.show(window.decorView) }
    }

}

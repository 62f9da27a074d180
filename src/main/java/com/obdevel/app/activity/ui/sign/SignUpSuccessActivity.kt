/*
 * Confirmation page opened after a successful sign-up, with a transparent toolbar and two buttons:
 * one goes back, the other opens the technician main route.
 */
package com.obdevel.app.activity.ui.sign

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.app.activity.R
import com.obdevel.baselib.ui.BaseActivity
import com.jaeger.library.StatusBarUtil

/**
 * Desc         : 技师活动 - 活动报名申请成功提示页
 */
@Route(path = "/activity/activity/activitySignUpSuccess")
class SignUpSuccessActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_sign_up_success

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_sign_up_success),
            "报名",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E8E8E8)
        )
        initEvent()
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_sign_up_success_continue_to_sign_up)?.let {
            // The form finished itself before opening this page, so going back leads to the screen
            // that launched the form.
            it.setOnClickListener { onBackPressed() }
        }
        findViewById<AppCompatTextView>(R.id.btn_sign_up_success_go_home)?.let {
            it.setOnClickListener {
                jumpTechMain()
            }
        }
    }

    /**
     * Navigates without calling finish, so this page stays on the back stack beneath the main
     * screen.
     */
    private fun jumpTechMain() {
        ARouter.getInstance().build("/technician/activity/technicianMain")
            .navigation(this)
    }

}

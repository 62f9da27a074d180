/*
 * Runs the account cancellation screen. The user must tick the agreement row before the apply
 * button opens a confirmation dialog. Confirming asks the presenter to cancel the account. When
 * the presenter reports success through onAccountLogoutSuccess, the screen clears the token
 * preference, opens the phone login route, and closes the settings screen, the main technician
 * screen and itself.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.PreferenceUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.mvp.contract.AccountLogoutContract
import com.obdevel.tech.ui.activity.mine.mvp.presenter.AccountLogoutPresenter

/**
 * 注销账号
 */
@Route(path = "/technician/activity/accountLogout")
class AccountLogoutActivity : BaseMvpActivity<AccountLogoutContract.View, AccountLogoutPresenter>(),
    AccountLogoutContract.View {

    override fun createPresenter(): AccountLogoutPresenter {
        return AccountLogoutPresenter()
    }

    override fun setStatusBarColor() {
        // The status bar gets alpha 0, so it is fully transparent, and light mode keeps its icons
        // readable over the white toolbar set in createLater.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_account_logout
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_account_logout),
            "注销账号",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white),
        )
        initEvent()
        setupDefault()
    }

    override fun onAccountLogoutSuccess() {
        // The token preference is cleared before navigating, so the login screen opened next does
        // not start from the cancelled account's token.
        PreferenceUtils("token", "").clearPreference()
        ARouter.getInstance()
            .build("/app/activity/loginInputPhone")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            .navigation(this)
        // The settings and main screens are closed so that backing out of the login screen cannot
        // return to a signed-in screen; finish then removes this one.
        ActivityManage.getInstance().finishActivity(SetActivity::class.java)
        ActivityManage.getInstance().finishActivity(TechnicianMainActivity::class.java)
        finish()
    }

    private fun initEvent() {
        findViewById<LinearLayoutCompat>(R.id.ll_account_logout_bottom_operate_rule)?.setOnClickListener {
            // The check icon's selected flag is the only record of agreement. A null flag counts
            // as false, so the first tap selects it and each later tap flips it.
            findViewById<AppCompatImageView>(R.id.iv_account_logout_check)
                ?.isSelected = !(findViewById<AppCompatImageView>(R.id.iv_account_logout_check)?.isSelected ?: false)
        }
        findViewById<AppCompatTextView>(R.id.btn_account_logout_bottom_operation_apply_logout)?.setOnClickListener {
            // The dialog opens only when the flag is exactly true; a missing check view counts as
            // not agreed and shows the toast instead.
            if (findViewById<AppCompatImageView>(R.id.iv_account_logout_check)?.isSelected == true) {
                showConfirmDialog()
            } else {
                this@AccountLogoutActivity.showToast("请先同意阅读《重要提示》条例")
            }
        }
    }

    private fun setupDefault() {
        val textView = findViewById<AppCompatTextView>(R.id.tv_account_logout_bottom_operate_rule)
        textView?.let { tv ->
            val str = "我已阅读并同意以上《重要提示》条例"
            val spanStr = SpannableString(str)
            // In the string, 《 sits at index 9 and 》 at 14, so the range 9 to 15 covers the six
            // characters of 《重要提示》. If the wording changes, these indices must move with it.
            spanStr.setSpan(
                TypefaceSpan(resources.getString(R.string.font_typeface_medium)),
                9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The colour span uses the same 9 to 15 range, so only the bracketed title is both
            // medium weight and darker.
            spanStr.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_333333)),
                9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.text = spanStr
        }
        findViewById<AppCompatImageView>(R.id.iv_account_logout_important_hint)?.run {
            loaderIcon(activity = this@AccountLogoutActivity, res = R.string.iv_account_logout_important_hint)
        }
    }

    private fun showConfirmDialog() {
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                // The left button is labelled 确定, so the left click confirms and sends the
                // cancellation request. If mPresenter is null, the request is skipped.
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                    mPresenter?.httpAccountLogout()
                }
                // The right button is 取消 and only closes the dialog, leaving the account
                // untouched.
                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                }

            },
            "您确认要注销账号吗？注销后将无法继续使用" + ValueUtil.getAppName(this),
            "确定",
            "取消",
            leftColor = R.color.color_text_3366FD
        )
    }


}

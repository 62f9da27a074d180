/*
 * Runs the technician settings screen: it shows the installed version name and the image cache
 * size, and routes each row tap to a presenter call, a web page or another routed screen. Two
 * presenters work side by side: the logout presenter is returned from createPresenter, while the
 * version presenter lives in a field that is created in createPresenter, attached in afterLayout,
 * and detached and cleared in onDestroy. Server results return through onLogoutSuccess, which
 * clears the token and goes to login, and onAppVersionSuccess, which decides whether to open the
 * update screen.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.api.mvp.contract.AppVersionContract
import com.obdevel.common.api.mvp.contract.LogoutContract
import com.obdevel.common.api.mvp.presenter.AppVersionPresenter
import com.obdevel.common.api.mvp.presenter.LogoutPresenter
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.glide.GlideCacheUtil
import com.obdevel.common.utils.BiometricUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R

/**
 * Implements both view contracts so one activity receives callbacks from the logout presenter and
 * the version presenter.
 */
@Route(path = "/technician/activity/set")
class SetActivity : BaseMvpActivity<LogoutContract.View, LogoutPresenter>(),
    LogoutContract.View, AppVersionContract.View {

    /**
     * Releases the version presenter, which this class manages itself; nulling the field makes
     * later ?. calls on it do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAppVersionPresenter?.detachView()
        mAppVersionPresenter = null
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_set
    }

    override fun createPresenter(): LogoutPresenter {
        // The second presenter is built here as a side effect so that afterLayout can attach it;
        // if afterLayout ran before this, its ?. call would skip the attach.
        mAppVersionPresenter = AppVersionPresenter()
        return LogoutPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mAppVersionPresenter?.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume rather than once, so the row follows changes made while the
        // screen was away; it is visible only when both flags are true, e.g. available=true with
        // hasHardware=false gives GONE.
        BiometricUtils.verifyThatTheDeviceSupportsBiometrics(this) { available, hasHardware ->
            findViewById<FrameLayout>(R.id.btn_set_biometric)?.visibility =
                if (available && hasHardware) View.VISIBLE else View.GONE
        }
    }

    private var mAppVersionPresenter: AppVersionPresenter? = null

    override fun createLater() {
        //设置标题栏
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_income_statistics),
            "设置",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        setOnclick()
        //版本号
        findViewById<AppCompatTextView>(R.id.tv_set_version_code).text = AppUtils.getAppVersionName()
        //缓存大小
        findViewById<AppCompatTextView>(R.id.tv_set_cache_size).text =
            GlideCacheUtil.getInstance().getCacheSize(this)

    }

    /**
     * 获取推送识别码
     * */
    override fun getRegistrationId(): String {
        // Falls back to the string "0" when the push helper instance or its registration id is
        // null.
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    /**
     * 退出登录
     * */
    override fun onLogoutSuccess() {
        //清除token
        PreferenceUtils("token", "")?.clearPreference()
        // The token is cleared first, then the phone-login screen opens with a fade and this
        // screen finishes, so back does not return to settings.
        ARouter.getInstance()
            .build("/app/activity/loginInputPhone")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            .navigation(this)
        finish()
    }


    /**
     * 检测版本号
     * */
    override fun onAppVersionSuccess(bean: DetectionAppVersionBean?) {
        if (bean != null) {
            // A null budlid becomes 0, so the check below is false for any non-negative installed
            // code and the up-to-date message shows; e.g. installed 12 with budlid "15" gives 12 <
            // 15 and opens the update screen with the bean passed as a Parcelable.
            val code = bean.budlid?.toInt() ?: 0
            if (AppUtils.getAppVersionCode() < code) {//需要更新
                ARouter.getInstance()
                    .build("/app/activity/updateApkVersion")
                    .withParcelable("DetectionAppVersionBean", bean)
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .navigation(this)
            } else {
                showMsg("当前已是最新版本")
            }
        }
    }

    /**
     * The web, account-logout and biometric handlers pass through a FastClickUtil guard, while the
     * logout, version, feedback and password taps are not throttled.
     */
    private fun setOnclick() {
        //退出登录
        findViewById<FrameLayout>(R.id.btn_set_logout).setOnClickListener { mPresenter?.httpLogout() }
        //版本检测
        findViewById<FrameLayout>(R.id.btn_set_version_code).setOnClickListener { mAppVersionPresenter?.httpAppVersion() }
        //关于我们
        findViewById<FrameLayout>(R.id.btn_set_about_us).setOnClickListener { jumpWebActivity("关于${ValueUtil.getAppName(this)}","https://m.vendor.example/agreement/about") }
        //商家入驻协议
        findViewById<FrameLayout>(R.id.btn_set_agreement).setOnClickListener { jumpWebActivity("商家入驻协议","https://m.vendor.example/agreement/join") }
        //隐私政策
        findViewById<FrameLayout>(R.id.btn_set_privacy_policy).setOnClickListener { jumpWebActivity("隐私政策","https://m.vendor.example/agreement/privateTech") }
        //建议反馈
        findViewById<FrameLayout>(R.id.btn_set_feedback).setOnClickListener {
            ARouter.getInstance()
                .build("/technician/activity/Suggest")
                .navigation()
        }
        //修改密码
        findViewById<FrameLayout>(R.id.btn_set_password).setOnClickListener {
            ARouter.getInstance()
                .build("/technician/activity/settingPassword")
                .navigation()
        }
        //账号注销
        findViewById<FrameLayout>(R.id.btn_set_account_logout).setOnClickListener { jumpAccountLogout() }
        //清除缓存
        findViewById<FrameLayout>(R.id.btn_set_clear_cache).setOnClickListener { clickClearCache() }
        //生物认证
        findViewById<FrameLayout>(R.id.btn_set_biometric)?.setOnClickListener { jumpBiometric() }
    }

    /**
     * 清除缓存
     * */
    private fun clickClearCache() {
        // Asks for confirmation first; the left button only dismisses, and the right one clears
        // the image cache.
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    GlideCacheUtil.getInstance().clearImageAllCache(this@SetActivity)
                    // Posting to the row's view defers the toast and the cache-size re-read to a
                    // later pass of the main thread's queue, after the current click handling
                    // ends.
                    findViewById<FrameLayout>(R.id.btn_set_clear_cache).post {
                        showMsg("清除成功")
                        findViewById<AppCompatTextView>(R.id.tv_set_cache_size).text =
                            GlideCacheUtil.getInstance().getCacheSize(this@SetActivity)
                    }
                }
            },
            "是否清除缓存",
            "取消",
            "清除缓存"
        )
    }

    private fun jumpWebActivity(title: String, url: String) {
        // Drops the tap when FastClickUtil reports a repeated click, so a double tap does not open
        // two pages.
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/app/activity/web")
            .withString("title", title)
            .withString("url", url)
            .navigation(this)
    }

    private fun jumpAccountLogout() {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/technician/activity/accountLogout")
            .navigation(this)
    }

    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

    private fun jumpBiometric() {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/technician/activity/biometric")
            .navigation(this)
    }
}

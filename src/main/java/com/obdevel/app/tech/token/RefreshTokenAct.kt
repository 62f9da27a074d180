/*
 * Shown when the login session is no longer valid. It displays a message and sends the user back
 * to the phone login screen, or refreshes the token after a fingerprint check. The presenter reads
 * token and registrationId from this view and reports back through onRefreshTokenSuccess, which
 * saves the new token on success. The back press and the log-back-in button both lead to
 * jumpLogin, which opens login and finishes this screen.
 */
package com.obdevel.app.tech.token

import androidx.appcompat.widget.AppCompatTextView

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.hailong.biometricprompt.fingerprint.FingerprintCallback
import com.obdevel.app.tech.R
import com.obdevel.app.tech.token.mvp.contract.RefreshTokenContract
import com.obdevel.app.tech.token.mvp.presenter.RefreshTokenPresenter
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.http.exception.ErrorStatus
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.PreferenceUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.dialogs.FingerprintIdentifyDialogFragment
import com.obdevel.common.utils.ValueUtil

/**
 * 重新登录逻辑
 */
@Route(path = "/app/activity/refreshToken")
class RefreshTokenAct : BaseMvpActivity<RefreshTokenContract.View, RefreshTokenPresenter>(), RefreshTokenContract.View {

    /**
     * Set to true only when the refresh request returns SUCCESS.
     */
    private var isHttpSuccess: Boolean = false
    /**
     * Preferences file "BiometricCache", read for the flag user_fingerprint_cache_is_login.
     */
    private val _spUtil by lazy { SPUtils.getInstance("BiometricCache") }
    /**
     * Delegated to PreferenceUtils under key "token" with default ""; assigning it in
     * onRefreshTokenSuccess stores the refreshed token.
     */
    private var _token by PreferenceUtils("token", "")

    private val mFingerprintCallback = object : FingerprintCallback {

        // A recognized fingerprint starts the token refresh request.
        override fun onSucceeded() {
            mPresenter?.httpRefreshToken()
        }

        override fun onFailed() {
            showToast(this@RefreshTokenAct, "指纹识别失败")
        }

        // onUsepwd and onHwUnavailable show the same unsupported-device message.
        override fun onUsepwd() {
            showToast(this@RefreshTokenAct, "您的设备不支持指纹识别")
        }

        override fun onNoneEnrolled() {
            showToast(this@RefreshTokenAct, "您还未添加指纹")
        }

        override fun onHwUnavailable() {
            showToast(this@RefreshTokenAct, "您的设备不支持指纹识别")
        }

        override fun onCancel() {

        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): RefreshTokenPresenter = RefreshTokenPresenter()

    override fun createLater() {
        // Clears all notifications posted through JPush for this app.
        JPushInterface.clearAllNotifications(this)

        initEvent()

        val defaultContent = "你的${ValueUtil.getAppName(this)}账号在其他设备上登录。如果这不是你的操作，你的青禾生活密码已经泄露。请尽快登录青禾生活修改登录密码。或电话客服${resources.getString(R.string.customer_service_phone)}冻结青禾生活。"
        // The ?: covers missing extras and the getString default covers a missing key; ifEmpty on
        // the next line covers a "content" of "", which also falls back to defaultContent.
        var content: String = intent.extras?.getString("content", defaultContent) ?: defaultContent
        content = content.ifEmpty { defaultContent }
        findViewById<AppCompatTextView>(R.id.tv_refresh_token_content).text = content
    }

    override val token: String get() = _token

    /**
     * Falls back to "0" when RegistrationUtil.instance() or its registration value is null.
     */
    override val registrationId: String get() = RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"

    override fun onRefreshTokenSuccess(result: HttpResult<String>?) {
        // A null result leads to the login screen through onBackPressed; finish below still runs
        // in every branch.
        if (result == null) {
            onBackPressed()
        } else if (result.code == ErrorStatus.SUCCESS) {
            isHttpSuccess = true
            // A success code with null data stores "".
            _token = result.data ?: ""
        } else {
            showError("重新登录失败")
            clearLoginCacheTech()
        }
        finish()
    }


    private fun initEvent() {

        findViewById<AppCompatTextView>(R.id.btn_refresh_token_log_back_in).setOnClickListener { onBackPressed() }
    }

    /**
     * Back never simply closes this screen; it always opens the login screen first.
     */
    override fun onBackPressed() {
        clearLoginCacheTech()
    }

    private fun refreshTokenUser() {
        // If the fingerprint-login flag is set, a fingerprint check runs; otherwise the user goes
        // straight to login.
        if (_spUtil.getBoolean("user_fingerprint_cache_is_login")) {
            startFingerprint()
        } else {
            clearLoginCacheUser()
        }
    }

    private fun clearLoginCacheUser() {
        jumpLogin()
    }

    private fun clearLoginCacheTech() {
        jumpLogin()
    }

    /**
     * The flag is_jump_refresh_token lets the login screen know it was opened from here.
     */
    private fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone")
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .withBoolean("is_jump_refresh_token", true)
                .navigation(this)
        finish()
    }

    private fun startFingerprint() {
        FingerprintIdentifyDialogFragment.show(supportFragmentManager) { success, errorStr ->
            if (success) {
                mPresenter?.httpRefreshToken()
            } else {
                // On failure the error is only printed and the screen stays open.
                println("errorStr = $errorStr")
            }
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_refresh_token
}

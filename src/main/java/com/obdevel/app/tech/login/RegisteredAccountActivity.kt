/*
 * Phone-number registration screen where the user enters a mobile number, requests an SMS code,
 * accepts the user agreement and submits. Tapping the code button first asks CheckPhonePresenter
 * whether the number is taken, and only a result other than 1 goes on to GetCaptchaPresenter. A
 * successful send starts a 60-second countdown that locks the code button. The activity is the
 * View for all three presenters and supplies the phone, code, push registration id and empty
 * WeChat fields that they read. Submitting needs the agreement icon selected and then runs a
 * permission request whose callback calls httpRegistered; success routes to the next screen.
 */
package com.obdevel.app.tech.login

import android.Manifest
import android.content.Context
import android.os.CountDownTimer
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.RegexUtils
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.obdevel.app.tech.R
import com.obdevel.app.tech.mvp.contract.RegisteredAccountContract
import com.obdevel.app.tech.mvp.presenter.RegisteredAccountPresenter
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.mvp.contract.CheckPhoneContract
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.presenter.CheckPhonePresenter
import com.obdevel.common.api.mvp.presenter.GetCaptchaPresenter
import com.obdevel.common.dialogs.help.AgreementUiHelp
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.utils.UMUtils
import kotlinx.android.synthetic.main.activity_registered_account.*

/**
 * 手机号注册界面
 */
@Route(path = "/app/activity/registeredAccount")
class RegisteredAccountActivity : BaseMvpActivity<RegisteredAccountContract.View, RegisteredAccountPresenter>(),
    RegisteredAccountContract.View, CheckPhoneContract.View, GetCaptchaContract.View {

    companion object {
        private const val parameter_registered_account = "parameter_registered_account"

        /**
         * Logs the "Register" event, then routes here with the optional prefilled phone under
         * parameter_registered_account; setupDefault reads it back and turns a missing value into
         * "".
         */
        fun startActivity(context: Context, inputPhone: String? = "") {
            UMUtils.postUmCustomEvent(context, "Register")
            ARouter.getInstance().build("/app/activity/registeredAccount")
                .withString(parameter_registered_account, inputPhone)
                .navigation(context)
        }

        /**
         * The countdown lasts 60 000 ms and ticks every 1 000 ms, so the button label counts down
         * from about 60s.
         */
        private const val millisInFuture = 60 * 1000L
        private const val countDownInterval = 1000L
    }

    private var mTimeDownTimer: CountDownTimer? = null
    private var mCheckPhonePresenter: CheckPhonePresenter? = null
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    // True from the first tick until onFinish; while it is true, editing the phone does not
    // re-enable the code button.
    private var isStartTimeDownTimer = false

    override fun getCaptchaType(): String {
        return "REGISTER"
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // The two extra presenters are created here alongside the main one, attached to this view in
    // afterLayout and detached in onDestroy.
    override fun createPresenter(): RegisteredAccountPresenter {
        mCheckPhonePresenter = CheckPhonePresenter()
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return RegisteredAccountPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mCheckPhonePresenter?.attachView(this)
        mGetCaptchaPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCheckPhonePresenter?.detachView()
        mCheckPhonePresenter = null
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        // CountDownTimer.cancel does not call onFinish, so it is called by hand first to reset the
        // countdown flag and restore the button label.
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_registered_account
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar_registered_account,
            backResId = R.mipmap.iv_back_black,
            backVisibility = true
        )
        initEvent()
        setupDefault()
    }

    override fun getPhone(): String {
        // Trimmed input, or "" when the field or its text is null.
        return et_registered_account_phone?.text?.toString()?.trim() ?: ""
    }

    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        startCountdown()
    }

    override fun onCheckPhoneSuccess(data: Int) {
        // A value of 1 is treated as an already registered number; any other value requests the
        // SMS code and logs "Obtain1".
        if (data == 1) {
            showError("您的手机号已注册")
        } else {
            mGetCaptchaPresenter?.httpGetCaptcha()
            UMUtils.postUmCustomEvent(this, "Obtain1")
        }
    }

    override val captcha: String get() {
        return et_registered_account_captcha?.text?.toString()?.trim() ?: ""
    }

    override val registrationId: String get() {
        // Falls back to "0" when there is no push helper instance or it returns no id.
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    override fun onRegisteredSuccess() {
        showMsg("注册成功")
        jumpTechnician()
    }

    // All four WeChat fields return empty strings on this screen.
    override val wxOpenId: String get() {
        return ""
    }

    override val wxUnionId: String get() {
        return ""
    }

    override val wxName: String get() {
        return ""
    }

    override val wxHeadImgUrl: String get() {
        return ""
    }

    private fun initEvent() {
        // Each phone edit rechecks the submit button. Outside a countdown it also enables the code
        // button only for an exact mobile number.
        et_registered_account_phone?.setOnTextWatcherListener {
            updateBtnRegisteredEnabled()
            if (!isStartTimeDownTimer) updateGetCaptchaEnabled(RegexUtils.isMobileExact(getPhone()))
        }
        et_registered_account_captcha?.setOnTextWatcherListener { updateBtnRegisteredEnabled() }
        btn_registered_account_captcha_get.setOnClickListener { clickGetCaptcha() }
        // Toggles the selected state of this container itself, not of the agreement icon that
        // clickRegisteredAccount checks.
        fl_registered_account_check.setOnClickListener {
            hideSoftKeyboard()
            with(it) { isSelected = !isSelected }
        }
        tv_registered_account_check_pact.setOnClickListener {
            hideSoftKeyboard()
            // Flips the agreement icon; its selected state is what gates submission.
            with(iv_registered_account_check_pact) { isSelected = !isSelected }
        }
        btn_registered_account.setOnClickListener { clickRegisteredAccount() }
    }

    private fun setupDefault() {
        tv_registered_account_tip?.text = "手机号注册"
        bg_btn_registered_account?.apply {
            val solidColor = ContextCompat.getColor(context, R.color.color_FF32A2D3)
            background = CodeGradientDrawable.Builder(context)
                .corner(Corner.Builder(context).radius(5f))
                .solidColor(CodeColorStateList.valueOf(solidColor))
                .build()
        }
        val defaultPhone = intent?.extras?.getString(parameter_registered_account) ?: ""
        et_registered_account_phone?.setText(defaultPhone)
        AgreementUiHelp(this).setDefaultLogin(tv_registered_account_check_pact)
        // Shows the "获取验证码" label and enables the button. updateGetCaptchaEnabled still paints it
        // grey until the phone is a valid mobile number.
        setGetCaptchaEnabled(true)
    }

    private fun startCountdown() {
        // The timer is built once and reused. Calling start again restarts the full 60 seconds.
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onFinish() {
                    isStartTimeDownTimer = false
                    setGetCaptchaEnabled(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // The flag is set on each tick rather than before start, relying on
                    // CountDownTimer delivering its first tick right after start.
                    isStartTimeDownTimer = true
                    setGetCaptchaEnabled(time = millisUntilFinished)
                }
            }
        }
        mTimeDownTimer?.start()
    }

    // Called with no enabled argument, it disables the button and shows the remaining seconds. For
    // example, millisUntilFinished 59 400 gives 59 400 / 1000 = 59, shown as "59s后可重新获取".
    private fun setGetCaptchaEnabled(enabled: Boolean = false, time: Long = 0) {
        updateGetCaptchaEnabled(enabled)
        if (enabled)
            btn_registered_account_captcha_get?.text = "获取验证码"
        else {
            val text = "${(time / 1000).toInt()}s后可重新获取"
            btn_registered_account_captcha_get?.text = text
        }
    }

    private fun updateGetCaptchaEnabled(enabled: Boolean) {
        btn_registered_account_captcha_get?.apply {
            isEnabled = enabled
            // Blue text needs both the enabled flag and a valid number; an enabled button with an
            // invalid number stays grey.
            fastSetTextColor(if (enabled && RegexUtils.isMobileExact(getPhone())) R.color.color_text_FF32A2D3 else R.color.color_text_999999)
        }
    }

    private fun updateBtnRegisteredEnabled() {
        // Submit is enabled only when the code field is non-empty and the phone is an exact mobile
        // number; otherwise its label is dimmed to 0.6 alpha.
        val enabled = captcha.isNotEmpty() && RegexUtils.isMobileExact(getPhone())
        tv_btn_registered_account?.alpha = if (enabled) 1.0f else 0.6f
        btn_registered_account?.isEnabled = enabled
    }

    private fun clickGetCaptcha() {
        // Rapid repeated taps are dropped so the phone check is not sent twice.
        if (FastClickUtil.isFastClick()) return
        hideSoftKeyboard()
        mCheckPhonePresenter?.httpCheckPhone(getPhone())
    }

    private fun clickRegisteredAccount() {
        if (FastClickUtil.isFastClick()) return
        hideSoftKeyboard()
        // The comparison with false means a null icon view lets submission continue; only an
        // unselected icon blocks it with the agreement prompt.
        if (iv_registered_account_check_pact?.isSelected == false) {
            val appName = "《" + resources.getString(R.string.app_name) + "APP用户协议》"
            showError("请先同意$appName")
            return
        }
        applyPermissions()
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_registered_account_phone, et_registered_account_captcha)
    }

    // Touches that reach the activity, outside views that consume them, dismiss the keyboard.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    // After registration succeeds, opens the checkGreenHand screen with a fade transition.
    private fun jumpTechnician() {
        ARouter.getInstance().build("/technician/activity/checkGreenHand")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            .navigation(this)
    }

    private fun applyPermissions() {
        val appName = resources.getString(R.string.app_name)
        // Denied permissions are explained in a dialog before the system prompt. The request
        // callback calls httpRegistered without checking allGranted or the granted and denied
        // lists, so registration proceeds whatever the user chooses.
        PermissionX.init(this)
                .permissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "为给予您更好的服务体验，${appName}需要申请手机号码、设备标识码、地址信息、相机、相册及手机存储权限; 拒绝后不影响您的正常使用","同意", "拒绝")
                }
                .request { allGranted, grantedList, deniedList ->
                    mPresenter?.httpRegistered()
                }
    }
}

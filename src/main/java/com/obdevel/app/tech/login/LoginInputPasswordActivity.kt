/*
 * Runs the password login screen. The account field is prefilled from the navigation extra, and
 * text watchers on both fields keep the login button enabled only while the input is acceptable.
 * Tapping login hides the keyboard, requires the agreement box to be ticked, posts an analytics
 * event and asks for runtime permissions. Only after that does it call the presenter's httpLogin,
 * which reads phone, password and registrationId back through this view's properties. On success
 * it shows a message and routes to the technician check screen.
 */
package com.obdevel.app.tech.login

import android.Manifest
import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.obdevel.app.tech.R
import com.obdevel.app.tech.mvp.contract.LoginPasswordContract
import com.obdevel.app.tech.mvp.presenter.LoginPasswordPresenter
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.dialogs.help.AgreementUiHelp
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.utils.UMUtils
import kotlinx.android.synthetic.main.activity_login_input_password.*

@Route(path = "/app/activity/loginInputPassword")
class LoginInputPasswordActivity : BaseMvpActivity<LoginPasswordContract.View, LoginPasswordPresenter>(), LoginPasswordContract.View {

    override fun createPresenter(): LoginPasswordPresenter {
        return LoginPasswordPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // The listeners are attached before the account field is prefilled, so setText also fires the
    // account watcher. setupDefault still calls setBtnEnabled at its end, which sets the initial
    // button state either way.
    override fun createLater() {
        setToolbarNavigationTitle(toolbar_login_input_password, backResId = R.mipmap.iv_back_black, backVisibility = true)
        initEvent()
        setupDefault()
    }

    companion object {
        private const val parameter_phone = "parameter_phone"

        fun startActivity(context: Context, phone: String) {
            ARouter.getInstance().build("/app/activity/loginInputPassword").withString("parameter_phone", phone).navigation(context)
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_login_input_password
    }

    // Trimmed input, or an empty string when the view is absent. It is read by both the presenter
    // and isPhoneLegitimacy, so the button check and the request use the same value.
    override val phone: String get() {
        return et_login_input_password_account?.text?.toString()?.trim() ?: ""
    }


    override val password: String get() {
        return et_login_input_password?.text?.toString()?.trim() ?: ""
    }

    // Falls back to "0" when RegistrationUtil has no instance or returns no registration.
    override val registrationId: String get() {
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    override fun onLoginSuccess() {
        showMsg("登录成功")
        jumpTechnician()
    }

    private fun initEvent() {
        et_login_input_password_account?.setOnTextWatcherListener(onAfterTextChanged = {
            setBtnEnabled()
        })
        et_login_input_password?.run {
            setOnTextWatcherListener(onAfterTextChanged = {
                setBtnEnabled()
            })
            // The callback's boolean picks the state. True shows the password as plain text with
            // the blue eye icon, and false masks it again with the grey icon.
            setOnRightButtonListener {
                LogUtils.e("眼睛点击：$it")
                transformationMethod = if (it) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                setRightButtonIcon(if (it) R.mipmap.icon_edit_eye_4badd8 else R.mipmap.icon_edit_eye_cdcdcd)
            }
        }
        btn_login_input_password_register.setOnClickListener {
            // A rapid repeat tap is dropped before the keyboard is hidden or navigation starts.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            hideSoftKeyboard()
            RegisteredAccountActivity.startActivity(this)
        }
        btn_login_input_password_login.setOnClickListener { clickLogin() }
        iv_login_input_password_back.setOnClickListener { hideSoftKeyboard(); onBackPressed() }
        // This only flips the view's own selected state; nothing else in this class reads it.
        tv_v_finish.setOnClickListener {
            hideSoftKeyboard()
            it.isSelected = !it.isSelected
        }
        // This selected state is the agreement flag that clickLogin checks before any login
        // attempt.
        iv_login_input_password_check_pact.setOnClickListener {
            hideSoftKeyboard()
            iv_login_input_password_check_pact.isSelected = !iv_login_input_password_check_pact.isSelected
        }
    }

    private fun setupDefault() {
        // A missing extra or missing bundle both yield an empty account, which leaves login
        // disabled.
        val phone = intent.extras?.getString(parameter_phone, "") ?: ""
        et_login_input_password_account?.run {
            hint = "手机号/用户名"
            setText(phone)
        }
        btn_login_input_password_phone?.text = "手机号登录"
        bg_btn_login_input_password_login?.run {
            background = CodeGradientDrawable.Builder(context)
                .corner(Corner.Builder(context).radius(5f))
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_FF32A2D3)))
                .build()
        }
        AgreementUiHelp(this).setDefaultLogin(tv_login_input_password_check_pact)
        setBtnEnabled()
    }

    private fun setBtnEnabled() {
        // Login is enabled only when the trimmed password has 6 to 16 characters and the trimmed
        // account (mobile number or user name) is not empty. A 5-character password disables it,
        // 16 enables it, and 17 disables it again.
        val enable = isPasswordLegitimacy() && isPhoneLegitimacy()
        btn_login_input_password_login?.isEnabled = enable
        // Dims the label to 60% while the button is disabled and restores full opacity once it is
        // enabled.
        tv_btn_login_input_password_login?.alpha = if (enable) 1f else 0.6f
    }

    private fun isPasswordLegitimacy() = password.length in 6..16

    private fun isPhoneLegitimacy() = phone.isNotEmpty()

    private fun clickLogin() {
        hideSoftKeyboard()
        // The keyboard is hidden even for a throttled tap, because the check comes after
        // hideSoftKeyboard.
        if (FastClickUtil.isFastClick()) return
        // The comparison with false is null-safe. If the checkbox view is absent, null == false is
        // false and login continues without the agreement check.
        if (iv_login_input_password_check_pact?.isSelected == false) {
            val userStr by lazy { "《${resources.getString(R.string.app_name)}APP用户协议》" }
            showError("请先同意${userStr}")
            return
        }
        // The event is posted for every attempt that gets past the agreement check, before the
        // permission result is known.
        UMUtils.postUmCustomEvent(this, "password")
        applyPermissions()
    }

    // Both fields are handled because either one may hold focus.
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_login_input_password_account)
        SoftKeyboardUtil.hideSoftKeyboard(this, et_login_input_password)
    }

    // Touches that reach the activity, not consumed by a child view, dismiss the keyboard and then
    // keep the default handling.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    private fun jumpTechnician() {
        // Leaves this screen with a fade transition, called only from onLoginSuccess.
        ARouter.getInstance().build("/technician/activity/checkGreenHand").withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation(this)
    }

    private fun applyPermissions() {
        val permissions = listOf(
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
        // The rationale dialog is shown for the still-denied permissions before the system prompt.
        // Since mPresenter is nullable, no request is sent when it is null.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    "为给予您更好的服务体验，${resources.getString(R.string.app_name)}需要申请手机号码、设备标识码、地址信息、相机、相册及手机存储权限; 拒绝后不影响您的正常使用",
                    "同意",
                    "拒绝"
                )
            }
            .request { allGranted, grantedList, deniedList ->
                // Login proceeds whether or not the permissions were granted
                mPresenter?.httpLogin()
            }
    }

}

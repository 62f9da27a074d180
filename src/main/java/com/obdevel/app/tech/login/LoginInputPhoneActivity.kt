/*
 * Runs the first login screen, where the user enters a phone number to get an SMS code. When the
 * screen is created it wipes the stored login data, token, biometric flags and chosen city, then
 * wires up the views. A tap on the code button checks that the agreement box is ticked, requests
 * permissions, and then asks CheckPhonePresenter about the number. A result of 1 makes
 * GetCaptchaPresenter send the code, and its success opens the code-entry screen. Any other result
 * offers registration. The base class manages the check-phone presenter; the code presenter is
 * created, attached and detached here by hand.
 */
package com.obdevel.app.tech.login

import android.Manifest
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.obdevel.app.tech.R
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.mvp.contract.CheckPhoneContract
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.presenter.CheckPhonePresenter
import com.obdevel.common.api.mvp.presenter.GetCaptchaPresenter
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.CommonDialog.Companion.OnCommonDialogListener
import com.obdevel.common.dialogs.help.AgreementUiHelp
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.common.view.RightButtonEditText

/**
 * Implements both contract views so each presenter calls back into this activity; getPhone and
 * getCaptchaType are the inputs the contracts ask for.
 */
@Route(path = "/app/activity/loginInputPhone")
class LoginInputPhoneActivity : BaseMvpActivity<CheckPhoneContract.View, CheckPhonePresenter>(), CheckPhoneContract.View, GetCaptchaContract.View {

    /**
     * Held outside the base class's presenter handling, so its lifecycle is kept by
     * createPresenter, afterLayout and onDestroy below.
     */
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null//获取验证码p层


    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_login_input_phone//布局id
    }

    /**
     * Builds the code presenter here so it exists before afterLayout attaches it; the returned
     * presenter is the one the base class stores as mPresenter.
     */
    override fun createPresenter(): CheckPhonePresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return CheckPhonePresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // The safe call skips attaching if createPresenter has not run yet, and then code results
        // would never reach this view.
        mGetCaptchaPresenter?.attachView(this)//获取验证码presenter关联
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached and nulled so a late response finds no view, and onCheckPhoneSuccess does
        // nothing through the safe call.
        mGetCaptchaPresenter?.detachView()//获取验证码presenter解绑
        mGetCaptchaPresenter = null
    }

    override fun createLater() {
        //删除其他页面(如果有需留在此页的页面，可以在这里添加判断并跳过)
        ActivityManage.getInstance().finishOthersActivity(LoginInputPhoneActivity::class.java)
        // Reaching this screen acts as a logout: saved login results are cleared before any new
        // login can start.
        LoginResultHelp.saveResultTech(null)//清空保存的登录信息
        LoginResultHelp.saveImLoginInfo(null)//清空保存的IM登录信息

        // A delegated property: assigning to it writes to stored preferences under "token", and
        // reading it in the log line reads the stored value back.
        var token: String by PreferenceUtils("token", "")//用户token
        token = ""//清空保存的token
        SPUtils.getInstance("BiometricCache").put("user_fingerprint_cache_is_login", false)
        SPUtils.getInstance("BiometricCache").put("user_fingerprint_cache_is_pay", false)
        LogUtils.d("清除token【$token】")
        // When createUserSelect returns null there is nothing to reset and this block is skipped.
        UserSelectLaLongInstance.createUserSelect()?.let {
            // 重置用户选择的城市信息
            it.cityLongitude = 0.0
            it.cityLatitude = 0.0
            it.cityAddress = ""
            it.cityName = ""
        }
        initEvent()
        // Runs after initEvent so the code button starts disabled even though the text watcher is
        // already in place.
        setupDefault()

        UMUtils.postUmCustomEvent(this, "Land")//上报登录页面统计事件
    }

    //点击事件
    private fun initEvent() {
        findViewById<RightButtonEditText>(R.id.et_login_input_phone)?.let {
            // Runs on every edit, so the button enables only while the trimmed input is an exact
            // mobile number; a partial number such as 138 leaves it disabled.
            it.setOnTextWatcherListener {
                updateBtnGetCaptchaEnabled(RegexUtils.isMobileExact(getPhone()))
            }
        }

        findViewById<View>(R.id.btn_login_input_phone_password).setOnClickListener {
            hideSoftKeyboard()
            LoginInputPasswordActivity.startActivity(this, getPhone())

        }

        findViewById<View>(R.id.btn_login_input_phone_register).setOnClickListener {
            hideSoftKeyboard()
            RegisteredAccountActivity.startActivity(this, getPhone())
        }

        findViewById<View>(R.id.btn_login_input_phone_captcha_get).setOnClickListener {
            clickCaptchaGet()
        }
        // Only flips this view's own selected state; nothing on this screen reads it back.
        findViewById<View>(R.id.btn_login_input_phone_check_pact_content_clear).setOnClickListener {
            hideSoftKeyboard()
            it.isSelected = !it.isSelected
        }
        // The agreement choice is kept in the image view's selected flag, which clickCaptchaGet
        // reads before going on.
        findViewById<View>(R.id.btn_login_input_phone_check_pact).setOnClickListener {
            hideSoftKeyboard()
            val isCheckAgreement = !findViewById<AppCompatImageView>(R.id.iv_login_input_phone_check_pact).isSelected
            findViewById<AppCompatImageView>(R.id.iv_login_input_phone_check_pact).isSelected = isCheckAgreement
        }
    }

    //默认设置
    private fun setupDefault() {
        findViewById<AppCompatTextView>(R.id.tv_login_input_phone_tip)?.let {
            it.text = "我们会使用短信将验证码发送给您"
        }

        findViewById<AppCompatTextView>(R.id.btn_login_input_phone_password)?.let {
            it.text = "账号密码登录"
        }

        findViewById<View>(R.id.bg_btn_login_input_phone_captcha_get)?.let {
            // Gives the code button a rounded background with a 5f radius and a solid color;
            // updateBtnGetCaptchaEnabled only changes its alpha and enabled state.
            it.background = CodeGradientDrawable.Builder(it.context).corner(Corner.Builder(it.context).radius(5f)).solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(it.context, R.color.color_FF32A2D3))).build()
        }
        updateBtnGetCaptchaEnabled(false)
        AgreementUiHelp(this).setDefaultLogin(findViewById<AppCompatTextView>(R.id.tv_login_input_phone_check_pact))
    }

    //获取验证码
    private fun clickCaptchaGet() {

        hideSoftKeyboard()
        // The keyboard is hidden even when a quick repeated tap is dropped here.
        if (FastClickUtil.isFastClick()) {
            return
        }
        // 未勾选用户协议时提示
        if (findViewById<AppCompatImageView>(R.id.iv_login_input_phone_check_pact)?.isSelected == false) {
            showError("请先同意" + "《" + resources.getString(R.string.app_name) + "APP用户协议》")
            return
        }

        applyPermissions()
    }

    private fun applyPermissions() {
        var permissionList = mutableListOf<String>();

        permissionList.add(Manifest.permission.CAMERA)
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionList.add(Manifest.permission.READ_PHONE_STATE)
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionList.add(Manifest.permission.ACCESS_WIFI_STATE)
        permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE)
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)

        // The reason dialog is shown before the system prompt. The request callback ignores
        // allGranted and both lists, so the phone check runs whether the user grants or refuses.
        PermissionX.init(this)
            .permissions(permissionList)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                run {
                    scope.showRequestReasonDialog(
                        deniedList,
                        "为给予您更好的服务体验，" + resources.getString(R.string.app_name) + "需要申请手机号码、设备标识码、地址信息、相机、相册及手机存储权限; 拒绝后不影响您的正常使用",
                        "同意",
                        "拒绝"
                    )
                }
            }
            .request { allGranted, grantedList, deniedList ->
                mPresenter?.httpCheckPhone(getPhone())
            }
    }

    /**
     * Marks the code request as a login code, not a registration code.
     */
    override fun getCaptchaType(): String {
        return "LOGIN"
    }

    override fun getPhone(): String {
        // Trimmed text, or an empty string when the view or its text is null.
        return findViewById<RightButtonEditText>(R.id.et_login_input_phone)?.text?.toString()?.trim() ?: ""
    }

    override fun onCheckPhoneSuccess(data: Int) {

        // Only 1 leads to sending a code; 0 or any other value shows the registration dialog.
        if (data == 1) {
            //去获取验证码
            mGetCaptchaPresenter?.httpGetCaptcha()
        } else {
            showRegisteredDialog()
        }
    }

    override fun onGetCaptchaSuccess() {
        // Reads the phone from the input again, so an edit made while the request was in flight
        // changes the number passed on.
        LoginInputCaptchaActivity.startActivity(this, getPhone())
    }

    /**
     * 没有注册弹窗
     */
    private fun showRegisteredDialog() {
        // The right button opens registration with the current number, and the left one only
        // closes the dialog.
        val listener: OnCommonDialogListener = object : OnCommonDialogListener {


            override fun onClickRight(dialog: CommonDialog) {
                RegisteredAccountActivity.startActivity(this@LoginInputPhoneActivity, getPhone())
                dialog.dismiss()
            }

            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }
        }
        CommonDialog.show(supportFragmentManager, listener, "您还未注册过" + ValueUtil.getAppName(this) + "，请立即前往注册", "取消", "去注册")
    }


    override fun onBackPressed() {
        // Does not call super, so Back never finishes this screen; the library shows the given
        // message and leaves to the home screen only on a quick second press.
        ClickUtils.back2HomeFriendly("再次点击返回桌面")
    }

    /**
     * 更新获取验证码界面
     *
     * @param enabled 是否可点击
     */
    private fun updateBtnGetCaptchaEnabled(enabled: Boolean) {
        findViewById<AppCompatTextView>(R.id.tv_btn_login_input_phone_captcha_get)?.let {
            it.text = "获取验证码"
            // Dims the label to 0.6 while disabled, and resets the text on every call.
            it.alpha = if (enabled) 1.0f else 0.6f
        }
        // Disabling the view also blocks clickCaptchaGet, so the agreement and permission steps
        // run only for a valid number.
        findViewById<View>(R.id.btn_login_input_phone_captcha_get)?.isEnabled = enabled
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<RightButtonEditText>(R.id.et_login_input_phone))
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Receives touches that no child view consumed, so a tap on empty space hides the
        // keyboard.
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    companion object {
        const val is_jump_refresh_token: String = "is_jump_refresh_token"
    }
}

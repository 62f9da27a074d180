/*
 * Lets a technician confirm their identity by SMS captcha and then go to the password screen. It
 * shows the stored phone number, asks for a captcha with a 60-second countdown, and on submit
 * calls the main presenter's login. When login succeeds it fetches the tech info, and when that
 * succeeds it opens the settingPassword route. Besides the base class's presenter there are two
 * more: both are created in createPresenter, attached in afterLayout, and detached and set to null
 * in onDestroy.
 */
package com.obdevel.tech.ui.activity.set

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.CountDownTimer
import android.os.Handler
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.presenter.GetCaptchaPresenter
import com.obdevel.common.view.RightButtonEditText
import com.obdevel.tech.R
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.api.TechInfoResultHelp
import com.obdevel.tech.api.TechMineFragmentBean
import com.obdevel.tech.mvp.contract.GetTechInfoContract
import com.obdevel.tech.mvp.contract.SettingForgetPasswordContract
import com.obdevel.tech.mvp.presenter.GetTechInfoPresenter
import com.obdevel.tech.mvp.presenter.SettingForgetPasswordPresenter

@Route(path = "/technician/activity/settingForgetPassword")
class SettingForgetPasswordAct : BaseMvpActivity<SettingForgetPasswordContract.View, SettingForgetPasswordPresenter>(),
    SettingForgetPasswordContract.View, GetCaptchaContract.View, GetTechInfoContract.View {

    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    /**
     * Built on the first captcha click and reused afterwards. It is only started once the captcha
     * request succeeds.
     */
    private var mTimeDownTimer: CountDownTimer? = null
    private var mGetTechInfoFragmentPresenter: GetTechInfoPresenter? = null

    /**
     * Read from TechInfoResultHelp once, on first access. A null result or a null phone leaves the
     * phone view with no number.
     */
    private val _techInfo by lazy { TechInfoResultHelp.getTech() }

    override fun createPresenter(): SettingForgetPasswordPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        mGetTechInfoFragmentPresenter = GetTechInfoPresenter()
        return SettingForgetPasswordPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(this@SettingForgetPasswordAct)
        mGetTechInfoFragmentPresenter?.attachView(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        mGetTechInfoFragmentPresenter?.detachView()
        mGetTechInfoFragmentPresenter = null
        // onFinish is called by hand before cancel so that the button gets its enabled state and
        // default label back.
        if (mTimeDownTimer != null) {
            mTimeDownTimer!!.onFinish()
            mTimeDownTimer!!.cancel()
            mTimeDownTimer = null
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this@SettingForgetPasswordAct, 0, null)
        StatusBarUtil.setLightMode(this@SettingForgetPasswordAct)
    }

    override fun createLater() {

        val aty = this@SettingForgetPasswordAct

        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_setting_forget_password), "忘记密码", ContextCompat.getColor(aty, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(aty, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(aty, R.color.color_E1E1E1))

        // The phone is shown as text, and getPhone reads it back from this view, so the captcha
        // and login requests use whatever is displayed here.
        findViewById<AppCompatTextView>(R.id.tv_setting_forget_password_phone_number).text = _techInfo?.phone

        initEvent()

        // Starts with the button enabled and showing the default label, not a countdown.
        setGetCaptchaEnabled(true, 0)
    }

    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        // The countdown runs only after the server reports success. If the request fails, no
        // countdown starts and the button state is left as it was.
        mTimeDownTimer?.start()
    }

    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {

        // The true flag is passed under parameter_is_setting_password to the password screen.
        ARouter.getInstance().build("/technician/activity/settingPassword").withBoolean("parameter_is_setting_password", true).navigation(this)
    }

    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {}

    override fun onLoginSuccess() {

        // The tech info request is posted to the current thread's looper, so it runs after this
        // login callback has returned.
        val handler = Handler()
        handler.post {
            mGetTechInfoFragmentPresenter?.httpGetTechInfo()
        }

    }

    override fun afterLayoutRes() = R.layout.activity_tech_setting_forget_password

    /**
     * 获取手机号
     */
    override fun getPhone(): String = findViewById<AppCompatTextView>(R.id.tv_setting_forget_password_phone_number).text.toString().trim()

    /**
     * 获取验证码
     *
     * @return The captcha of type string
     */
    override val captcha: String get() = findViewById<RightButtonEditText>(R.id.et_setting_forget_password_captcha).text.toString().trim()

    override fun getCaptchaType(): String = "FIND_PASSWORD"

    override val registrationId: String get() {
        // Falls back to "0" when RegistrationUtil has no instance or returns no registration.
        return RegistrationUtil.instance()?.getPushRegistration(this@SettingForgetPasswordAct) ?: "0"
    }

    private fun initEvent() {

        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_submit).setOnClickListener {

            // Only the captcha is checked for emptiness before login. The phone comes from the
            // view as shown.
            if (captcha.isEmpty()) {
                showError("请输入验证码")
            } else {
                mPresenter?.httpLogin()
            }
        }

        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }

    }

    private fun startCountdown() {

        // A new timer is made only when none exists, so repeated requests reuse one 60-second
        // timer. The captcha request goes out on every click.
        if (null == mTimeDownTimer) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {

                override fun onTick(millisUntilFinished: Long) {
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }

                override fun onFinish() {
                    setGetCaptchaEnabled(true)
                }
            }
        }
        mGetCaptchaPresenter?.httpGetCaptcha()
    }

    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0) {

        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).isEnabled = enabled
        if (enabled) {
            findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).text = resources.getString(R.string.get_captcha_label)
        } else {

            // Integer division drops the fraction, so 59,400 ms left shows as "59s".
            val times = millisUntilFinished / 1000
            findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).text = times.toInt().toString() + "s"
        }
    }

    private fun hideSoftKeyboard() = SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<RightButtonEditText>(R.id.et_setting_forget_password_captcha))

    /**
     * A touch that reaches the activity itself, outside any view that consumes it, hides the
     * keyboard of the captcha field.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    companion object {
        /**
         * Countdown length of 60,000 ms with one tick per 1,000 ms, which gives the per-second
         * labels.
         */
        private const val millisInFuture: Long = 60000
        private const val countDownInterval: Long = 1000
    }
}

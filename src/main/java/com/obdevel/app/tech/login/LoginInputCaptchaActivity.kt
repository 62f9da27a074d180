package com.obdevel.app.tech.login

import android.content.Context
import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.app.tech.R
import com.obdevel.app.tech.mvp.contract.LoginCaptchaContract
import com.obdevel.app.tech.mvp.presenter.LoginCaptchaPresenter
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.presenter.GetCaptchaPresenter
import com.obdevel.common.view.CaptchaEditText

/**
 * 输入短信验证码登录
 */
@Route(path = "/app/activity/loginInputCaptcha")
class LoginInputCaptchaActivity : BaseMvpActivity<LoginCaptchaContract.View, LoginCaptchaPresenter>(), LoginCaptchaContract.View {

    companion object {
        private const val parameter_phone = "parameter_phone"
        private const val millisInFuture = 60 * 1000L
        private const val countDownInterval = 1000L

        fun startActivity(context: Context, phone: String) {
            ARouter.getInstance().build("/app/activity/loginInputCaptcha").withString(parameter_phone, phone).navigation(context)
        }
    }

    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null//重新获取验证码p层
    private var mTimeDownTimer: CountDownTimer? = null

    //重新获取验证码的view：手机号同本页，类型 LOGIN
    private val mGetCaptchaView = object : GetCaptchaContract.View, BaseContract.View by this@LoginInputCaptchaActivity {
        override fun getPhone(): String = phone
        override fun getCaptchaType(): String = "LOGIN"
        override fun onGetCaptchaSuccess() {
            showMsg("短信已发送至您的手机，请注意查收")
            startCountdown()
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_login_input_captcha

    override fun createPresenter(): LoginCaptchaPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return LoginCaptchaPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(mGetCaptchaView)
    }

    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_login_input_captcha), backResId = R.mipmap.iv_back_black)
        findViewById<AppCompatTextView>(R.id.tv_login_input_captcha_phone).text = "验证码已发送至 $phone"
        findViewById<CaptchaEditText>(R.id.et_login_input_captcha).setOnCaptchaEditListener {
            SoftKeyboardUtil.hideSoftKeyboard(this, findViewById(R.id.et_login_input_captcha))
            mPresenter?.httpLogin()
        }
        findViewById<AppCompatTextView>(R.id.btn_login_input_captcha_get).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            mGetCaptchaPresenter?.httpGetCaptcha()
        }
        //进入时验证码刚发送，开始倒计时
        startCountdown()
    }

    override val phone: String get() = intent.extras?.getString(parameter_phone, "") ?: ""

    override val captcha: String get() = findViewById<CaptchaEditText>(R.id.et_login_input_captcha)?.text?.toString()?.trim() ?: ""

    override val registrationId: String get() = RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"

    override fun onLoginSuccess() {
        showMsg("登录成功")
        ARouter.getInstance().build("/technician/activity/checkGreenHand").withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation(this)
    }

    private fun startCountdown() {
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onFinish() = setGetCaptchaEnabled(true)
                override fun onTick(millisUntilFinished: Long) = setGetCaptchaEnabled(false, millisUntilFinished)
            }
        }
        setGetCaptchaEnabled(false, millisInFuture)
        mTimeDownTimer?.start()
    }

    private fun setGetCaptchaEnabled(enabled: Boolean, time: Long = 0) {
        findViewById<AppCompatTextView>(R.id.btn_login_input_captcha_get)?.apply {
            isEnabled = enabled
            text = if (enabled) "重新获取验证码" else "${(time / 1000).toInt()}s后可重新获取"
            fastSetTextColor(if (enabled) R.color.color_text_FF32A2D3 else R.color.color_text_999999)
        }
    }
}

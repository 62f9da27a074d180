/*
 * Collects an SMS verification code for a bank card whose details come from the launching intent's
 * extras, then submits either an add or an update request, chosen by a boolean extra. The MVP base
 * owns AddBankCardPresenter, which reads the card fields and smsCode through this view's getters.
 * A separately held GetCaptchaPresenter is created in createPresenter, attached in afterLayout and
 * detached in onDestroy. Tapping the get-code button requests a captcha, and the countdown starts
 * only when onGetCaptchaSuccess reports the SMS was sent. On success the screen posts
 * UpdateBankCardEventSuccess and closes both itself and AddBankCardAct.
 */
package com.obdevel.tech.ui.activity.bank

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.PhoneUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.presenter.GetCaptchaPresenter
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.utils.PhoneUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.tech.R
import com.obdevel.tech.api.TechInfoResultHelp
import com.obdevel.tech.bus.UpdateBankCardEventSuccess
import com.obdevel.tech.ui.activity.bank.mvp.contract.AddBankCardContract
import com.obdevel.tech.ui.activity.bank.mvp.presenter.AddBankCardPresenter

import org.greenrobot.eventbus.EventBus

/**
 * 添加银行卡认证界面
 */
@Route(path = "/technician/activity/addBankCardVerification")
class AddBankCardVerificationAct : BaseMvpActivity<AddBankCardContract.View, AddBankCardPresenter>(),
    AddBankCardContract.View, GetCaptchaContract.View {

    /**
     * Filled only in setupDefault from the stored technician info; if none is stored it stays
     * empty, and that empty value is what gets shown and sent with the captcha request.
     */
    private var mPhone: String = ""
    private var mCaptchaEdit: AbelEditText? = null
    private var mGetCaptchaBtn: AppCompatTextView? = null

    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    /**
     * Built on the first get-code tap and reused on later taps, so only one timer drives the
     * button label.
     */
    private var mTimeDownTimer: CountDownTimer? = null
    /**
     * Lazy, so the intent is read only when submit is first tapped; a missing bundle or key means
     * false, which takes the add path.
     */
    private val isUpdateBankCard by lazy {
        intent.extras?.getBoolean(parameter_bank_card_is_update, false) ?: false
    }

    companion object {
        const val parameter_bank_card_is_update = "parameter_bank_card_is_update"

        /**
         * Keys read by the card getters below; a missing key gives -1 for the id and an empty
         * string for the text fields.
         */
        const val parameter_bank_card_id = "parameter_bank_card_id"
        const val parameter_bank_card_name = "parameter_bank_card_name"
        const val parameter_bank_card_code = "parameter_bank_card_code"
        const val parameter_bank_card_icon = "parameter_bank_card_icon"
        const val parameter_bank_card_cardholder = "parameter_bank_card_cardholder"
        const val parameter_bank_card_number = "parameter_bank_card_number"
        const val parameter_bank_card_address = "parameter_bank_card_address"

        /**
         * 60 000 ms in 1 000 ms ticks; setGetCaptchaEnabled truncates the remaining time, so 42
         * 750 ms left shows as "42s".
         */
        private const val millisInFuture = 60 * 1000L
        private const val countDownInterval = 1000L
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): AddBankCardPresenter {
        // Built here next to the main presenter, but it is bound to this view only later, in
        // afterLayout.
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return AddBankCardPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()

        mGetCaptchaPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null

        // onFinish is called by hand because CountDownTimer.cancel does not call it; this resets
        // the button to its enabled label before the timer is dropped.
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_add_bank_card_verification),
            "添加银行卡",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this, android.R.color.white),
            false,
            ContextCompat.getColor(this, R.color.color_F1F1F1)
        )

        initView()
        initEvent()

        // Runs after initView because setGetCaptchaEnabled writes to mGetCaptchaBtn, which
        // initView assigns.
        setupDefault()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_add_bank_card_verification

    override val bankCardId: Int get() {
        return intent.extras?.getInt(parameter_bank_card_id, -1) ?: -1
    }

    override val bankName: String get() {
        return intent.extras?.getString(parameter_bank_card_name, "") ?: ""
    }

    override val bankCode: String get() {
        return intent.extras?.getString(parameter_bank_card_code, "") ?: ""
    }

    override val bankIcon: String get() {
        return intent.extras?.getString(parameter_bank_card_icon, "") ?: ""
    }

    override val cardholder: String get() {
        return intent.extras?.getString(parameter_bank_card_cardholder, "") ?: ""
    }

    override val bankCardNumber: String get() {
        return intent.extras?.getString(parameter_bank_card_number, "") ?: ""
    }

    override val bankCardAddress: String get() {
        return intent.extras?.getString(parameter_bank_card_address, "") ?: ""
    }

    /**
     * The posted event lets subscribers refresh their card lists; the card-entry activity is then
     * closed along with this one, so the user returns past both.
     */
    override fun onAddBankCardSuccess() {
        showMsg("银行卡添加成功")

        EventBus.getDefault().post(UpdateBankCardEventSuccess())

        ActivityManage.getInstance().finishActivity(AddBankCardAct::class.java)
        finish()
    }

    override fun onUpdateBankCardSuccess() {
        showMsg("银行卡修改成功")

        EventBus.getDefault().post(UpdateBankCardEventSuccess())

        ActivityManage.getInstance().finishActivity(AddBankCardAct::class.java)
        finish()
    }

    /**
     * Read by GetCaptchaPresenter as the SMS target; it is the value setupDefault took from the
     * technician info.
     */
    override fun getPhone(): String = mPhone

    /**
     * Trimmed, so a code of only spaces counts as empty; also empty when the edit view was not
     * found.
     */
    override val smsCode: String get() = mCaptchaEdit?.text?.toString()?.trim() ?: ""

    /**
     * The same captcha type is sent in both add and update mode.
     */
    override fun getCaptchaType(): String = "BANK_CARD_ADD"

    /**
     * The countdown starts only after a successful send, so a failed request leaves the button
     * enabled for another try.
     */
    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        mTimeDownTimer?.start()
    }

    private fun initView() {
        mCaptchaEdit = findViewById(R.id.et_add_bank_card_verification_code)
        mGetCaptchaBtn = findViewById(R.id.btn_add_bank_card_verification_get_code)
    }

    private fun initEvent() {
        findViewById<AppCompatTextView?>(R.id.btn_add_bank_card_verification_contact_customer_service)?.setOnClickListener {
            hideSoftKeyboard()
            jumpCustomerServiceStaff()
        }

        findViewById<AppCompatTextView?>(R.id.btn_add_bank_card_verification_get_code)?.setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }

        // isUpdateBankCard decides which presenter call runs; both calls read the same getters and
        // smsCode.
        findViewById<AppCompatTextView?>(R.id.btn_add_bank_card_verification_submit)?.setOnClickListener {
            hideSoftKeyboard()
            if (isUpdateBankCard) {
                mPresenter?.httpUpdateBankCard()
            } else {
                mPresenter?.httpAddBankCard()
            }
        }

        // On every edit the submit button is restyled and enabled only while the text is
        // non-empty; before any edit its state comes from the layout.
        mCaptchaEdit?.setOnTextWatcherListener(
            null,
            { s, start, before, count ->
                setBtnEnabled(isCaptchaLegitimacy(s?.toString() ?: ""))
            },
            null
        )
    }

    private fun setupDefault() {
        // mPhone is replaced only when both the technician info and its phone are non-null.
        TechInfoResultHelp.getTech()?.phone?.let {
            mPhone = it
        }

        findViewById<AppCompatTextView>(R.id.tv_add_bank_card_verification_phone)
            .setText(PhoneUtil.phoneHideString(mPhone))

        // Puts the button into its idle state, with the label from get_captcha_label.
        setGetCaptchaEnabled(true)

        setContactCustomerServiceText()
    }

    private fun setContactCustomerServiceText() {
        val color = ContextCompat.getColor(this, R.color.color_text_666666)
        // The span covers the last 4 characters, which are exactly the suffix "联系客服"; if the
        // suffix text changes, the 4 must change with it.
        val source = "如需帮助，请" + "联系客服"
        val ssb = SpannableStringBuilder(source).apply {
            setSpan(ForegroundColorSpan(color), source.length - 4, source.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_contact_customer_service).text = ssb
    }

    private fun startCountdown() {
        // Created only once; later taps call the same presenter, and onGetCaptchaSuccess restarts
        // the existing timer with start().
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {

                override fun onTick(millisUntilFinished: Long) {
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }

                override fun onFinish() {
                    setGetCaptchaEnabled(true)
                }
            }
        }

        // No repeat request can come in while counting down, because each tick disables the
        // button, and a disabled view does not deliver clicks.
        mGetCaptchaPresenter?.httpGetCaptcha()
    }

    /**
     * Defaults to disabled with zero time; when disabled, the label is the whole seconds left
     * followed by "s".
     */
    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0L) {
        mGetCaptchaBtn?.isEnabled = enabled

        if (enabled) {
            mGetCaptchaBtn?.text = resources.getString(R.string.get_captcha_label)
        } else {
            val countdown = (millisUntilFinished / 1000).toInt()
            val text = "${countdown}s"
            mGetCaptchaBtn?.text = text
        }
    }

    /**
     * The only check is non-emptiness; length and digits are not validated here.
     */
    private fun isCaptchaLegitimacy(captcha: String): Boolean {
        return captcha.isNotEmpty()
    }

    private fun setBtnEnabled(enabled: Boolean) {
        // Enabled gets the red rounded background with white text; disabled gets the grey
        // background with grey text.
        val backgroundResId = if (enabled) {
            R.drawable.bg_f14849_round_4dp
        } else {
            R.drawable.bg_e8e8e8_round_4dp
        }
        val textColor = if (enabled) {
            android.R.color.white
        } else {
            R.color.color_text_999999
        }

        findViewById<AppCompatTextView?>(R.id.btn_add_bank_card_verification_submit)?.apply {
            isEnabled = enabled
            setBackgroundResource(backgroundResId)
            fastSetTextColor(textColor)
        }
    }

    private fun jumpCustomerServiceStaff() {
        callCustomerService()
    }

    /**
     * 拨打客服电话
     */
    private fun callCustomerService() {
        // The number comes from a string resource and is shown in a confirm dialog before anything
        // is dialled.
        val phoneNumber = resources.getString(R.string.customer_service_phone)

        val callPhoneDialog = "是否拨打: $phoneNumber"
        CommonDialog.show(supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {

                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    // Blankj PhoneUtils.dial opens the dialer with the number filled in; the user
                    // still places the call.
                    PhoneUtils.dial(phoneNumber)
                    dialog.dismiss()
                }
            },
            callPhoneDialog,
            "取消",
            "拨打"
        )
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mCaptchaEdit)
    }

    /**
     * Only touches that no child view consumed reach here; the keyboard is hidden and normal
     * handling then continues.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }
}

/*
 * Lets the user add a new bank card or edit an existing one by collecting the bank, card number,
 * branch address and cardholder name, then routes everything to a verification screen. An optional
 * BankCardBean passed under parameter_bean switches the screen into edit mode and prefills the
 * bank and card number. The cardholder name arrives asynchronously from the presenter's getIdCard
 * call. The bank is picked in a bank-list activity and the number can be filled by a camera scan,
 * and both results come back through onActivityResult, told apart by request code. Every input
 * change ends in setNextBtnEnabled, which enables the next button only when all four values are
 * non-empty.
 */
package com.obdevel.tech.ui.activity.bank

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.utils.CheckIdCardUtils
import com.obdevel.common.view.AbelEditText
import com.obdevel.tech.R
import com.obdevel.tech.api.BankCardBean
import com.obdevel.tech.api.IdCardBean
import com.obdevel.tech.mvp.contract.IdentityAuthContract
import com.obdevel.tech.mvp.presenter.IdentityAuthPresenter
import com.blankj.utilcode.util.PhoneUtils

// 添加银行卡
@Route(path = "/technician/activity/add_bank_card")
class AddBankCardAct : BaseMvpActivity<IdentityAuthContract.View, IdentityAuthPresenter>(), IdentityAuthContract.View {

    /**
     * Becomes true only in setupDefault when a bean was passed in, and is forwarded as
     * parameter_bank_card_is_update.
     */
    private var isUpdateBankCard = false
    /**
     * The selected bank values are filled either from the passed bean or from the bank-list
     * result; an empty code keeps the next button disabled.
     */
    private var _selectBankName:String = ""
    private var _selectBankCode:String = ""
    private var _selectBankIcon:String = ""
    /**
     * Holds the full, unmasked name from the ID card lookup; the view shows only a masked form,
     * but this full value is what gets sent onward.
     */
    private var _realName:String = ""
    private var _bankCardBean:BankCardBean? = null

    override fun afterLayoutRes(): Int = R.layout.activity_add_bank_card

    override fun createPresenter(): IdentityAuthPresenter = IdentityAuthPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // This is null when the screen is launched for adding, which decides the toolbar title
        // below and whether setupDefault prefills anything.
        _bankCardBean = intent.extras?.getParcelable(parameter_bean)
        setToolbarNavigationTitle(findViewById(R.id.toolbar_add_bank_card),
            if (_bankCardBean == null) "添加银行卡" else "修改银行卡",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E8E8E8))
        // Listeners are attached before setupDefault writes the prefilled card number into its
        // field.
        initEvent()
        setContactCustomerServiceText()
        setupDefault()
        // The ID card request is posted to the root view, so it runs after the layout is attached;
        // its result supplies the cardholder, and without it the next button stays disabled.
        findViewById<LinearLayoutCompat>(R.id.ll_add_bank_card_root)?.post {
            mPresenter?.getIdCard()
        }
    }

    /**
     * A null bean leaves the cardholder empty, but the button state is still recomputed.
     */
    override fun onGetIdCardSuccess(idCardBean: IdCardBean?) {
        idCardBean?.let {
            setRealNameText(it.realName)
        }
        setNextBtnEnabled()
    }

    /**
     * The value -1 marks that no existing card is being edited.
     */
    private fun getBankCardId(): Int = _bankCardBean?.bankCardId ?: -1

    private fun getBankName(): String = _selectBankName

    private fun getBankCode(): String = _selectBankCode

    private fun getBankIcon(): String = _selectBankIcon

    private fun getCardholder(): String = _realName

    private fun getBankCardNumber(): String = findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).text.toString().trim()

    private fun getBankCardAddress(): String = findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address).text.toString().trim()

    private fun initEvent() {
        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).setOnTextWatcherListener(onTextChanged = { _, _, _, _ ->
            setNextBtnEnabled()
        })

        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address).setOnTextWatcherListener(onTextChanged = { _, _, _, _ ->
            setNextBtnEnabled()
        })

        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_contact_customer_service).setOnClickListener {
            hideSoftKeyboard()
            jumpCustomerServiceStaff()
        }

        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_next).setOnClickListener {
            hideSoftKeyboard()
            jumpAddBankCardVerification()
        }

        findViewById<ConstraintLayout>(R.id.btn_add_bank_card_choose_bank_card).setOnClickListener {
            hideSoftKeyboard()
            jumpBankList()
        }
        findViewById<FrameLayout>(R.id.btn_add_bank_card_bank_card_number_scan).setOnClickListener {
            hideSoftKeyboard()
            applyPermissions()
        }
    }

    private fun setNextBtnEnabled() {
        // All four values must be non-empty. For example, with a bank chosen and the number and
        // address typed but no ID card loaded, enabled is false and the grey background and text
        // color are used.
        val enabled = getCardholder().isNotEmpty() && getBankCode().isNotEmpty() && getBankCardAddress().isNotEmpty() && getBankCardNumber().isNotEmpty()
        val nextBackground = if (enabled) {
            R.drawable.bg_f14849_round_4dp
        } else {
            R.drawable.bg_e8e8e8_round_4dp
        }
        val nextTextColor = if (enabled) {
            android.R.color.white
        } else {
            R.color.color_text_999999
        }
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_next)?.run {
            isEnabled = enabled
            setBackgroundResource(nextBackground)
            fastSetTextColor(nextTextColor)
        }
    }

    private fun setContactCustomerServiceText() {
        val textMainColor = ContextCompat.getColor(this, R.color.color_text_666666)
        val text = "如需帮助，请联系客服"

        val spannableStringBuilder = SpannableStringBuilder(text)
        // Only the last four characters are colored; the text is 10 characters long, so the span
        // covers indices 6 to 10.
        spannableStringBuilder.setSpan(ForegroundColorSpan(textMainColor),
            text.length - 4,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_contact_customer_service).text = spannableStringBuilder
    }

    private fun setupDefault() {
        _bankCardBean?.let {
            // Only the bank fields and card number are prefilled; the address field is left for
            // the user, so the button stays disabled until it is typed.
            isUpdateBankCard = true
            _selectBankName = it.bankName ?: ""
            _selectBankCode = it.bankCode ?: ""
            _selectBankIcon = it.bankIcon ?: ""
            findViewById<AppCompatTextView>(R.id.tv_add_bank_card_choose_bank_card).text = getBankName()
            findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).setText(it.cardNo)
        }
        setNextBtnEnabled()
    }

    private fun setRealNameText(realName: String) {
        _realName = realName
        val realNameMaxLen = realName.length

        // A one-character name is still stored in _realName but is never written to the view, so
        // the label keeps its layout text.
        if (realNameMaxLen > 1) {
            val first = getCardholder().substring(0, 1)
            val asterisk = StringBuilder()
            asterisk.append(first)

            // The loop appends one asterisk per remaining character: for a 3-character name it
            // runs for i = 1 and i = 2, giving the first character followed by two asterisks.
            var i = 1
            while (i < realNameMaxLen) {
                ++i
                asterisk.append("*")
            }

            findViewById<AppCompatTextView>(R.id.tv_add_bank_card_cardholder).text = asterisk
        }
    }

    companion object {
        /**
         * These request codes tell onActivityResult which launched screen is returning.
         */
        private const val jump_bank_list_request_code = 100
        private const val jump_scan_bank_card_request_code = 101
        /**
         * Extra key that callers use to pass in the BankCardBean for editing.
         */
        const val parameter_bean = "parameter_bean"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as the user backing out, leave the current selections
        // untouched.
        if (requestCode == jump_bank_list_request_code && resultCode == Activity.RESULT_OK) {
            resultBankList(data)
        }
        if (requestCode == jump_scan_bank_card_request_code && resultCode == Activity.RESULT_OK) {
            resultBankCardScan(data)
        }
    }

    private fun resultBankList(data: Intent?) {
        // Missing extras fall back to empty strings, which clears the selection and disables the
        // next button.
        val bankName = data?.extras?.getString("bankName", "") ?: ""
        val bankIcon = data?.extras?.getString("bankIcon", "") ?: ""
        val bankCode = data?.extras?.getString("bankCode", "") ?: ""

        _selectBankName = bankName
        _selectBankCode = bankCode
        _selectBankIcon = bankIcon

        findViewById<AppCompatTextView>(R.id.tv_add_bank_card_choose_bank_card).text = bankName
        setNextBtnEnabled()
    }

    //结果返回银行卡扫描
    private fun resultBankCardScan(data: Intent?) {
        // A missing extra yields null, which is passed straight to setText.
        val bankCardNumber = data?.getStringExtra("bank_card_number")
        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).setText(bankCardNumber)
    }

    private fun jumpCustomerServiceStaff() {
        callCustomerService()
    }

    private fun callCustomerService() {
        val customerServicePhone: String = resources.getString(R.string.customer_service_phone)
        val msg = "是否拨打: $customerServicePhone"
        // Dialing happens only on the right button; the left button just dismisses the dialog.
        CommonDialog.show(supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(commonDialog: CommonDialog) {
                commonDialog.dismiss()
            }

            override fun onClickRight(commonDialog: CommonDialog) {
                PhoneUtils.dial(customerServicePhone)
                commonDialog.dismiss()
            }
        }, contentText = msg, leftLabel = "取消", rightLabel = "拨打")
    }

    private fun jumpAddBankCardVerification() {
        // Repeated quick taps are dropped before any validation or navigation takes place.
        if (FastClickUtil.isFastClick()) {
            return
        }

        // The number is checked with CheckIdCardUtils.checkBankCard before leaving; an invalid
        // number shows a toast and the user stays on this screen.
        if (!CheckIdCardUtils.checkBankCard(getBankCardNumber())) {
            showToast("请输入正确的银行卡号")
            return
        }

        // All collected values, including the unmasked cardholder and an id of -1 when adding,
        // travel as route extras; no result is awaited from this screen.
        ARouter.getInstance()
            .build("/technician/activity/addBankCardVerification")
            .withBoolean("parameter_bank_card_is_update", isUpdateBankCard)
            .withInt("parameter_bank_card_id", getBankCardId())
            .withString("parameter_bank_card_name", getBankName())
            .withString("parameter_bank_card_code", getBankCode())
            .withString("parameter_bank_card_icon", getBankIcon())
            .withString("parameter_bank_card_number", getBankCardNumber())
            .withString("parameter_bank_card_address", getBankCardAddress())
            .withString("parameter_bank_card_cardholder", getCardholder())
            .navigation(this)
    }

    private fun jumpBankList() {
        // Started for a result so that resultBankList receives the chosen bank.
        ARouter.getInstance().build("/technician/activity/bankList")
            .navigation(this, jump_bank_list_request_code)
    }

    /**
     * Reached only from the permission callback, once every requested permission is granted.
     */
    private fun jumpBankCardScan() {
        ARouter.getInstance().build("/app/activity/scanBankCard")
            .navigation(this, jump_scan_bank_card_request_code)
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed, so tapping empty space
     * dismisses the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    private fun hideSoftKeyboard() {
        // Both fields are covered because either one may hold focus.
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById(R.id.et_add_bank_card_bank_card_address))
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById(R.id.et_add_bank_card_bank_card_number))
    }

    private fun applyPermissions() {
        val permissions = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Partial grants count as failure: the scan opens only when all three permissions are
        // granted, and otherwise a toast points the user to settings.
        val permissionCallback = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                jumpBankCardScan()
            } else {
                showToast("缺少必要权限，请前往设置打开相应权限")
            }
        }

        PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .request(permissionCallback)
    }
}

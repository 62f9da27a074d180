/*
 * Withdrawal screen where the user types an amount in yuan, picks a bank card and submits it
 * through WithdrawPresenter. Each onStart starts a chain of loads, each step posted to the root
 * layout: avatar (onGetTechMineFragmentSuccess), then nickname (onGetTechInfoSuccess), then
 * balance (onGetWalletSuccess), then the card list (onGetBankCardManagerList). Amount text is
 * reshaped by moneyTextWatcher and checked by judgmentInputMoneyIsError against the balance and
 * limits in hundredths of a yuan; valid input then gets a 1% fee. The presenter reads the form
 * back through the overridden properties (orderFee, brokerFee, bank fields), which take their
 * values from _selectBankCardBean, _brokerFee and the amount field.
 */
package com.obdevel.tech.ui.activity.wallet

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.tech.R
import com.obdevel.tech.api.BankCardBean
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.api.TechMineFragmentBean
import com.obdevel.tech.api.WalletBean
import com.obdevel.tech.bus.WithdrawEventSuccess
import com.obdevel.tech.mvp.contract.GetTechInfoContract
import com.obdevel.tech.mvp.contract.WalletContract
import com.obdevel.tech.mvp.presenter.GetTechInfoPresenter
import com.obdevel.tech.mvp.presenter.WalletPresenter
import com.obdevel.tech.ui.activity.bank.mvp.contract.BankCardManagerContract
import com.obdevel.tech.ui.activity.bank.mvp.presenter.BankCardManagerPresenter
import com.obdevel.tech.ui.activity.wallet.dialog.ChooseBankCardDialog
import com.obdevel.tech.ui.activity.wallet.dialog.ChooseBankCardDialogListener
import com.obdevel.tech.ui.activity.wallet.mvp.WithdrawContact
import com.obdevel.tech.ui.activity.wallet.mvp.WithdrawPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 提现页面
 */
@Route(path = "/technician/activity/withdraw")
class WithdrawActivity : BaseMvpActivity<WithdrawContact.View, WithdrawPresenter>(), WithdrawContact.View, BankCardManagerContract.View, WalletContract.View, GetTechInfoContract.View {

    /**
     * Made in createPresenter, attached in afterLayout and detached in onDestroy; if afterLayout
     * ran before createPresenter, the safe calls there would do nothing and callbacks would not
     * reach this view.
     */
    private var mBankCardManagerPresenter: BankCardManagerPresenter? = null
    private var mWalletPresenter: WalletPresenter? = null
    private var mGetTechInfoPresenter: GetTechInfoPresenter? = null

    var moneyEdit: AbelEditText? = null
    var chooseBankCardDialog: ChooseBankCardDialog? = null

    /**
     * Null means no card is chosen, which shows the add-card row; a set value survives list
     * reloads so the user's choice is not reset.
     */
    var _selectBankCardBean: BankCardBean? = null
    private var _walletBean: WalletBean? = null
    /**
     * Fee in hundredths of a yuan, written only by calculateBrokerFee and read by the presenter
     * via brokerFee.
     */
    private var _brokerFee = 0

    /**
     * Passed to httpGetTechMineFragment in onStart; it turns false once createLater finishes.
     */
    private var isCreateActivity = true

    /**
     * Called for touches no child view consumed, so tapping empty space closes the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_withdraw
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mBankCardManagerPresenter?.attachView(this)
        mWalletPresenter?.attachView(this)
        mGetTechInfoPresenter?.attachView(this)
    }

    override fun createPresenter(): WithdrawPresenter {
        mBankCardManagerPresenter = BankCardManagerPresenter()
        mWalletPresenter = WalletPresenter()
        mGetTechInfoPresenter = GetTechInfoPresenter()
        return WithdrawPresenter()
    }

    /**
     * Presenter references are dropped after detaching so late callbacks have no presenter to
     * call.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBankCardManagerPresenter?.detachView()
        mBankCardManagerPresenter = null
        mWalletPresenter?.detachView()
        mWalletPresenter = null
        mGetTechInfoPresenter?.detachView()
        mGetTechInfoPresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            toolbarView = findViewById(R.id.toolbar_withdraw),
            title = "提现",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black
        )
        moneyEdit = findViewById(R.id.et_withdraw_money)

        initEvent()
        setupDefault()

        isCreateActivity = false
    }

    override fun onStart() {
        super.onStart()
        // Posting to the root view defers the request until the view is attached; repeating it on
        // each onStart reloads the balance and cards after returning from the add-card or rule
        // screens.
        findViewById<LinearLayoutCompat>(R.id.ll_withdraw_root).post {
            mGetTechInfoPresenter?.httpGetTechMineFragment(isCreateActivity)
        }
    }

    override val techId: Int get() {
        // Falls back to -1 when LoginResultHelp has no tech.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override val orderFee: Int get() {
        // Reads the field as yuan and returns it scaled by 100, rounded to the nearest unit: "15"
        // gives 1500. Empty or unparsable text gives 0.
        val money = findViewById<AbelEditText>(R.id.et_withdraw_money).text.toString()
        var orderFeeCache =
            money.trim().toDoubleOrNull() ?: 0.0
        orderFeeCache *= 100
        return Math.round(orderFeeCache).toInt()
    }


    override val brokerFee: Int get() {
        return _brokerFee
    }

    override val bankName: String get() {
        return _selectBankCardBean?.bankName ?: ""
    }

    override val bankAddr: String get() {
        return _selectBankCardBean?.bankAddr ?: ""
    }

    override val cardNo: String get() {
        return _selectBankCardBean?.cardNo ?: ""
    }

    override val realName: String get() {
        return _selectBankCardBean?.realName ?: ""
    }

    override fun onWithdrawSuccess() {
        showMsg("提现成功")
        EventBus.getDefault().post(WithdrawEventSuccess())
        setResult(AppConfig.DEFAULT_RESULT) // the wallet refreshes its balance on this result
        finish()
    }


    /**
     * The incoming list is copied into bankCardList; a null list empties it, and then the
     * selection is cleared.
     */
    override fun onGetBankCardManagerList(list: ArrayList<BankCardBean>?) {
        bankCardList.clear()
        list?.forEach { bankCardList.add(it) }

        if (bankCardList.isEmpty()) {
            _selectBankCardBean = null
        } else {
            // An existing selection is kept as is, otherwise the first card is chosen.
            if(_selectBankCardBean == null){
                _selectBankCardBean = bankCardList.firstOrNull()
            }
        }
        updateSelectCardText()

        // Updates an open dialog; -1 marks no selected card.
        chooseBankCardDialog?.refreshData(bankCardList, _selectBankCardBean?.bankCardId?:-1)
    }

    override fun onDeleteBankCardSuccess() {

    }

    override fun onGetBordSuccess(bean: Int?) {
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_withdraw).setOnClickListener {
            hideSoftKeyboard()
            // The presenter gathers the amount, fee and card details through this class's
            // overridden properties.
            mPresenter?.httpWithdraw()
        }
        findViewById<AppCompatTextView>(R.id.btn_withdraw_all).setOnClickListener {
            hideSoftKeyboard()

            // Fills the field with the whole balance as formatted by ValueUtil; setText fires both
            // listeners, so the value is validated and the fee recomputed.
            val money = ValueUtil.moneyPointsTransition(_walletBean?.walletAmount ?: 0)

            findViewById<AbelEditText>(R.id.et_withdraw_money).setText(money)
        }
        findViewById<AppCompatTextView>(R.id.btn_withdraw_rule).setOnClickListener {
            hideSoftKeyboard()
            jumpRule()
        }
        findViewById<ConstraintLayout>(R.id.cl_withdraw_bank_card_add).setOnClickListener {
            jumpAddBackCard()
        }
        findViewById<View>(R.id.btn_withdraw_bank_card_choose).setOnClickListener {
            showChooseBankCardDialog()
        }

        // Runs validation on every change and only computes the fee when the amount is valid.
        moneyEdit?.setOnTextWatcherListener(null, null) {
            if (!judgmentInputMoneyIsError()) {
                calculateBrokerFee()
            }
        }
        moneyEdit?.addTextChangedListener(moneyTextWatcher)
    }

    private val moneyTextWatcher: TextWatcher by lazy {
        object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            /**
             * Reshapes the typed text; each setText here re-enters this method with the shorter
             * text, which no longer matches the rule that changed it.
             */
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    setWithdrawHintTextView()
                    return
                }
                var temp = s.toString()
                val posDot = temp.indexOf(".")
                if (temp.contains(".")) {
                    // Limits the amount to two decimals: "12.345" has the dot at 2, and 6 - 1 - 2
                    // = 3 > 2, so it becomes "12.34" with the cursor at the end.
                    if (temp.length - 1 - posDot > 2) {
                        temp = temp.substring(0, posDot + 3)
                        moneyEdit?.setText(temp)
                        moneyEdit?.setSelection(temp.length)
                    }
                }
                // substring(0) returns the whole string, so this matches only text that is exactly
                // ".", which becomes "0." with the cursor after the dot.
                val start = temp.trim().toString().substring(0)
                if (start == ".") {
                    temp = "0$temp"
                    moneyEdit?.setText(temp)
                    moneyEdit?.setSelection(2)
                }
                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" is left alone.
                if (temp.startsWith("0")) {
                    if (temp.trim().toString().length > 1) {
                        val num = temp.substring(1, 2)
                        if (num != ".") {
                            moneyEdit?.setText(temp.subSequence(0, 1))
                            moneyEdit?.setSelection(1)
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns true when the amount cannot be used; as a side effect it sets the hint line and
     * enables or disables the withdraw button.
     */
    private fun judgmentInputMoneyIsError(): Boolean {
        var isError = false
        var hint = ""

        val inputMoney = try {
            // Yuan to hundredths, rounded: "12.5" gives 1250; empty or non-numeric text throws and
            // is reported as an input error.
            Math.round(moneyEdit?.text.toString().toDouble() * 100).toInt()
        } catch (e: Exception) {
            hint = "金额输入错误,请重新输入"
            setWithdrawHintTextView(hint, true)
            updateBtnWithdrawEnabled(false)
            return true
        }

        val currentWalletAmount = (_walletBean?.walletAmount ?: 0)

        LogUtils.e("输入金额：${inputMoney}", "可提现余额：${currentWalletAmount}")
        // Checked in this order, so an amount above the balance reports low balance before any
        // limit. With a balance of 5000, input "8" (800) hits the 1000 minimum, "20" (2000)
        // passes, and both 10 and 10000 yuan are accepted.
        if (inputMoney > currentWalletAmount) {
            //可提现金额不足
            hint = "可提现金额不足"
        } else if (inputMoney < 1000) {
            //最低提现金额为10元
            hint = "最低提现金额为10元"
        } else if (inputMoney > 1000000) {
            //单笔提现金额上限为10000元
            hint = "单笔提现金额上限为10000元"
        }

        // An empty hint hides the hint line and enables the button; any message shows it in the
        // error colour and disables the button.
        setWithdrawHintTextView(hint, hint.isNotEmpty())
        updateBtnWithdrawEnabled(hint.isEmpty())
        isError = hint.isNotEmpty()
        return isError
    }

    /**
     * Starts with the add-card row shown and the button disabled until a valid amount is entered.
     */
    private fun setupDefault() {
        addBankCardViewShow(true)
        setWithdrawHintTextView()
        updateBtnWithdrawEnabled(false)
    }

    private val bankCardList = mutableListOf<BankCardBean>()

    /**
     * 更新选中银行卡显示
     */
    fun updateSelectCardText() {
        // The add-card row shows only while no card is chosen.
        addBankCardViewShow(_selectBankCardBean == null)

        findViewById<View>(R.id.btn_withdraw_bank_card_choose).visibility = if (_selectBankCardBean == null) View.GONE else View.VISIBLE

        if (_selectBankCardBean == null) return

        findViewById<AppCompatImageView>(R.id.iv_withdraw_bank_card).glideCircleCropLoader(this, url = _selectBankCardBean?.bankIcon)

        val cardNo = _selectBankCardBean?.cardNo ?: ""
        // Shows the bank name and the last four digits of cardNo, e.g. "(尾号1234)".
        findViewById<AppCompatTextView>(R.id.tv_withdraw_bank_card).text =
            "${_selectBankCardBean?.bankName ?: ""}(尾号${cardNo.substring(cardNo.length - 4, cardNo.length)})"
    }

    /**
     * The add-card row and the card chooser are shown one at a time.
     */
    private fun addBankCardViewShow(isShow: Boolean) {
        findViewById<View>(R.id.cl_withdraw_bank_card_add).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_withdraw_bank_card_choose).visibility = if (isShow) View.GONE else View.VISIBLE
    }

    /**
     * With the defaults the hint line is hidden and the divider is grey; isError turns both the
     * divider and the hint text red.
     */
    private fun setWithdrawHintTextView(hint: String = "", isError: Boolean = false) {
        val splitLineColor = if (isError) R.color.color_FA5050 else R.color.color_C5CAD5
        findViewById<View>(R.id.v_withdraw_money_split).setBackgroundColor(ContextCompat.getColor(this, splitLineColor))

        if (hint.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).visibility = View.VISIBLE
            val textColor = if (isError) R.color.color_text_F14849 else R.color.color_text_333333
            findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).text = hint
            findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).fastSetTextColor(textColor)
        }
    }

    /**
     * 更新提现按钮布局
     */
    private fun updateBtnWithdrawEnabled(enabled: Boolean) {
        // Enabled state and background are set together so the button's look matches whether it
        // can be tapped.
        val drawable = if (enabled) R.drawable.bg_f14849_round_5dp else R.drawable.bg_e2e4ea_round_5dp
        findViewById<AppCompatTextView>(R.id.btn_withdraw).apply {
            isEnabled = enabled
            setBackgroundResource(drawable)
        }
    }

    private fun calculateBrokerFee() {
        val orderFee = this.orderFee
        // Integer division drops the remainder before the 1% is taken: 1234 gives 12, and anything
        // under 100 gives 0.
        _brokerFee = orderFee / 100 * 1 // 1%手续费

        val hint = "手续费${ValueUtil.moneyPointsTransition(_brokerFee)}元"
        // Shown as a normal hint, taking the place of the empty validation hint.
        setWithdrawHintTextView(hint)
    }


    /**
     * onDismiss clears chooseBankCardDialog so later card-list reloads do not refresh a closed
     * dialog.
     */
    private val chooseBankCardDialogListener by lazy {
        object: ChooseBankCardDialogListener{
            override fun onDismiss() {
                chooseBankCardDialog = null
            }
            override fun onConfirmBankCard(bean: BankCardBean?) {
                // A null choice clears the selection and brings back the add-card row.
                _selectBankCardBean = bean
                updateSelectCardText()
            }
        }
    }
    private fun showChooseBankCardDialog() {
        // A new dialog is built on each tap and filled with the current list and selection right
        // after show.
        chooseBankCardDialog = ChooseBankCardDialog()
        chooseBankCardDialog?.chooseBankCardDialogListener = chooseBankCardDialogListener
        chooseBankCardDialog?.show(supportFragmentManager, chooseBankCardDialog?.javaClass?.name ?: "chooseBankCardDialog")
        chooseBankCardDialog?.refreshData(bankCardList, _selectBankCardBean?.bankCardId?:-1)
    }

    //--> 以下跳转 <--

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_withdraw_money))
    }

    private fun jumpRule() {
        ARouter.getInstance().build("/technician/activity/withdrawRule").navigation(this)
    }

    private fun jumpAddBackCard() {
        ARouter.getInstance().build("/technician/activity/add_bank_card").navigation(this)
    }

    /**
     * Third step of the load chain: stores the balance used by validation and "withdraw all", then
     * loads the cards.
     */
    override fun onGetWalletSuccess(bean: WalletBean?) {
        _walletBean = bean
        val currentWalletAmount = (_walletBean?.walletAmount ?: 0)
        val walletHint = "可用余额 ¥${ValueUtil.moneyPointsTransition(currentWalletAmount)}元"
        findViewById<AppCompatTextView>(R.id.tv_withdraw_user_info_balance).text = walletHint

        findViewById<LinearLayoutCompat>(R.id.ll_withdraw_root)?.post {
            mBankCardManagerPresenter?.httpGetBankCardManagerList()
        }
    }

    /**
     * Second step: shows the nickname, then loads the wallet.
     */
    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
        findViewById<AppCompatTextView>(R.id.tv_withdraw_user_info_name)?.text = bean?.nickName

        findViewById<LinearLayoutCompat>(R.id.ll_withdraw_root)?.post {
            mWalletPresenter?.getWallet()
        }
    }

    /**
     * First step, started from onStart: loads the avatar, then the tech info.
     */
    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {
        findViewById<AppCompatImageView>(R.id.iv_withdraw_user_info_head)?.glideCircleCropLoader(this, url = bean?.photoPath)

        findViewById<LinearLayoutCompat>(R.id.ll_withdraw_root)?.post {
            mGetTechInfoPresenter?.httpGetTechInfo()
        }
    }

}

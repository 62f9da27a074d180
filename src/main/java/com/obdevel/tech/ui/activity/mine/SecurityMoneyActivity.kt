/*
 * Shows the technician's service deposit: the current balance, the amount the platform requires,
 * and one button that either pays the deposit or asks to withdraw it. On load, the wallet
 * presenter fetches the balance. Each balance result then requests the required amount. That
 * second result sets isBtnApply and the button label. Paying goes through a dialog and a pay page
 * started for a result, and a matching result reloads the balance. Withdrawing first checks for
 * unsettled orders, then asks for confirmation, then exits; success posts an
 * UpdateSecurityMoneyEvent that this screen also receives, which reloads the balance.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.NoSpaceTextView
import com.obdevel.tech.R
import com.obdevel.tech.api.WalletBean
import com.obdevel.tech.bus.UpdateSecurityMoneyEvent
import com.obdevel.tech.dialog.CountdownDialogFragment
import com.obdevel.tech.mvp.contract.WalletContract
import com.obdevel.tech.mvp.presenter.WalletPresenter
import com.obdevel.tech.ui.activity.mine.dialog.PaySecurityMoneyDialog
import com.obdevel.tech.ui.activity.mine.mvp.contract.SecurityMoneyContract
import com.obdevel.tech.ui.activity.mine.mvp.presenter.SecurityMoneyPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @description 保证金页
 *
 */
@Route(path = "/technician/activity/security_money")
class SecurityMoneyActivity : BaseMvpActivity<SecurityMoneyContract.View, SecurityMoneyPresenter>(), SecurityMoneyContract.View, WalletContract.View {

    /**
     * Current deposit balance from the wallet response, 0 when the bean or its field is null. It
     * is shown through ValueUtil.moneyPointsTransition and compared with bondAmountData.
     */
    private var mBondAmount: Int = 0
    /**
     * Second presenter, managed by hand rather than returned from createPresenter. It is attached
     * in afterLayout and detached and nulled in onDestroy, so the safe calls on it do nothing once
     * it is null.
     */
    private var mWalletPresenter: WalletPresenter? = null

    /**
     * 申请按钮背景
     */
    private val mBtnApplyDrawable: CodeGradientDrawable by lazy {
        CodeGradientDrawable.Builder(this)
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.white)))
                .corner(Corner.Builder(this).radius(6F)).build()
    }

    /**
     * 申请按钮切换 true: 申请缴纳保证金
     *              false: 申请退出
     */
    private var isBtnApply: Boolean = true
    /**
     * Required deposit from getBord, 0 until that result arrives or when it is null.
     * jumpPayActivity sends this full value as the amount to pay.
     */
    private var bondAmountData: Int = 0

    override fun useEventBus(): Boolean {
        return true
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * 加载布局
     */
    override fun afterLayoutRes(): Int {
        return R.layout.activity_security_money
    }

    /**
     * 绑定P层
     */
    override fun createPresenter(): SecurityMoneyPresenter {
        // createPresenter is used as the hook for building the wallet presenter alongside the main
        // one.
        mWalletPresenter = WalletPresenter()
        return SecurityMoneyPresenter()
    }

    /**
     * 加载布局完成后
     */
    override fun afterLayout() {
        super.afterLayout()
        // createLater posts getWallet to the root view's queue, so the load runs on a later
        // main-thread pass and needs this presenter attached by then.
        mWalletPresenter?.attachView(this)
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()

        mWalletPresenter?.detachView()
        mWalletPresenter = null
    }

    /**
     * 初始化视图
     */
    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_security_money), "服务保证金", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black)
        findViewById<ToolbarNavigationView?>(R.id.toolbar_security_money)
            ?.setBtnRightText("明细")
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener { jumpSecurityMoneyDetails() }


        // Shows a placeholder balance and the initial label. isBtnApply starts true, so the label
        // reads as pay until onGetBordSuccess decides otherwise.
        setupDefault()
        updateBtnText()
        findViewById<AppCompatTextView?>(R.id.btn_security_money_apply)?.let {
            it.background = mBtnApplyDrawable

            //  申请退出 && 保证金费用
            it.setOnClickListener {
                // The choice uses the last decided state. Before onGetBordSuccess runs, it still
                // takes the pay branch.
                if(isBtnApply){
                    //缴纳保证金
                    showDialogSecurityMoney()
                }else{
                    //申请退出
                    mPresenter?.httpOrderDetect()
                }
            }
        }

        // Posting defers the balance load until the root view's message queue runs it, rather than
        // loading during setup.
        findViewById<ConstraintLayout>(R.id.root_security_money).post {
            //  保证金余额
            mWalletPresenter?.getWallet()
        }

    }

    /**
     * 提交成功
     */
    override fun onTechExitSuccess() {
        //  刷新页面
        EventBus.getDefault().post(UpdateSecurityMoneyEvent(true))

        //  弹框: 技师端提示语
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                // After a withdrawal, the only button (the left one is hidden and the dialog is
                // not cancelable) closes the dialog and opens the new-hand check page.
                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    jumpCheckGreenHand()
                }

                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }
            },
            "保证金已成功退出至您的个人钱包，请查阅。保证金不足将不能继续接单",
            rightLabel = "我知道了",
            leftVisibility = false,
            isCancelable = false
        )
    }

    /**
     * 订单检测结果
     */
    override fun onOrderDetectSuccess(orderNumber: Int) {
        // Any positive count blocks withdrawal with a countdown dialog given 5000L. A count of 0
        // or below goes to the confirmation dialog.
        if (orderNumber > 0) {

            CountdownDialogFragment.show(
                supportFragmentManager,
                "您当前还有订单尚未结算，请结算后再申请退出",
                "我知道了",
                5000L
            )
        } else {
            //  保证金退出提示框
            CommonDialog.show(
                supportFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickRight(dialog: CommonDialog) {
                        // Confirming is the only path here that sends the exit request, which
                        // reports back through onTechExitSuccess.
                        mPresenter?.httpTechExit()
                        dialog.dismiss()
                    }

                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }
                },
                "您确定要退出服务保证金，退出后将无法正常接单，请谨慎操作",
                "取消",
                "确定退出"
            )
        }
    }

    override val techId: Int get() {
        // Reports -1 when no logged-in technician is available.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    /**
     * 获取保证金成功
     */
    override fun onGetWalletSuccess(bean: WalletBean?) {
        //  保证金金额
        mBondAmount = bean?.bondAmount ?: 0
        findViewById<NoSpaceTextView>(R.id.tv_security_money_money).text =
            ValueUtil.moneyPointsTransition(mBondAmount) + "元"

        // The required amount is fetched only after the balance has arrived and been stored. This
        // way onGetBordSuccess compares against a fresh mBondAmount.
        findViewById<ConstraintLayout?>(R.id.root_security_money)?.post {
            mWalletPresenter?.getBord()
        }
    }

    /**
     * 根据后台保证金金额, 判断是否是申请退出,或者是缴纳保证金
     */
    override fun onGetBordSuccess(bean: Int?) {
        //  保证金金额
        bondAmountData = bean ?: 0
        // Pay is offered only while the balance is below the requirement. For example, a balance
        // of 50000 against 100000 gives true, while 100000 against 100000 gives false. A null
        // requirement becomes 0, so any non-negative balance gives false and the exit option.
        isBtnApply = mBondAmount < bondAmountData

        updateBtnText()
    }

    /**
     * 根据不同状态显示不同按钮文字
     */
    private fun updateBtnText() {
        findViewById<AppCompatTextView?>(R.id.btn_security_money_apply)?.apply {
            // Called both at setup and after every required-amount result, so the label always
            // follows the latest isBtnApply.
            text = if (isBtnApply) "缴纳保证金" else "申请退出"
        }
    }


    /**
     * 默认设置
     */
    private fun setupDefault() {
        findViewById<AppCompatTextView>(R.id.tv_security_money_faq_content).text = "1、什么是服务保证金？" + "\n" + "\n" +
                "服务保证金是为保障平台消费者利益、规范商家在青禾平台的行为，防止商家向消费者提供虚假信息、以次充好、侵害平台消费者权益或进行其他违反青禾平台规则的行为，您根据不同类目的规定向青禾平台支付的保证金。" + "\n" + "\n" +
                "2、需要缴纳多少服务保证金？" + "\n" + "\n" +
                "详情请见各类目相关保证金的具体规定。" + "\n" + "\n" +
                "3、可以不缴纳服务保证金吗？" + "\n" + "\n" +
                "为保障平台及平台消费者利益，如商家不完成服务保证金的缴纳，将无法使用青禾平台提供的服务；" + "\n" + "\n" +
                "4、青禾平台如何进行服务保证金的扣除？" + "\n" + "\n" +
                "（1）、在青禾平台进行的交易中，如商家违反法律、法规、政策或违反其对消费者的承诺致消费者受损时，青禾平台将直接使用服务保证金对消费者进行赔付；" + "\n" +
                "（2）、如商家违反青禾规则，且根据规则规定应当向青禾和/或消费者支付违约金，青禾将根据规则直接扣除商家服务保证金。" + "\n" +
                "（3）、在符合适用于青禾平台的相关消费者保障服务规则及相关协议、青禾规则的情况下，如商家未按照相关协议及规则规定的时间和条件向消费者履行相关义务，则青禾依其独立判断，直接使用保证金向消费者退款或支付违约金（补偿金）。" + "\n" +
                "（4）、其他青禾平台与商家约定的情形或条款和青禾平台规则中保证金扣除的相关规定；" + "\n" +
                "（5）、如商家出现被扣除保证金的情形，导致保证金金额不足的，商家需在收到青禾通知后进行补足；" + "\n" + "\n" +
                "5、服务保证金如何退出？" + "\n" + "\n" +
                "如服务期内商家未出现违反与青禾的相关协议、青禾相关规则情形的，且至停止使用服务后三个月内，商家未受到任何第三方投诉或发生服务或线下服务纠纷的，则青禾将在期限届满后的十个工作日内向商家无息退还保证金。" + "\n" +
                "\n"

        // Placeholder balance of 0 before the wallet result replaces it. The result adds the unit
        // suffix.
        findViewById<NoSpaceTextView?>(R.id.tv_security_money_money)?.text = ValueUtil.moneyPointsTransition(0)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // DEFAULT_REQUEST matches the request code in jumpPayActivity. This branch reloads the
            // balance, which in turn reloads the required amount and the button state.
            requestCode == AppConfig.DEFAULT_REQUEST && resultCode == AppConfig.DEFAULT_RESULT -> {
                //  刷新页面
                mWalletPresenter?.getWallet()
            }
            else -> {

            }
        }
    }

    /**
     * 申请缴纳保证金Dialog
     */
    private fun showDialogSecurityMoney() {
        PaySecurityMoneyDialog.show(supportFragmentManager) {
            // Closing the dialog through its callback is the only way this screen reaches the pay
            // page.
            jumpPayActivity()
        }
    }

    /**
     * 跳转支付页面
     */
    private fun jumpPayActivity() {
        // Started for a result with DEFAULT_REQUEST so that onActivityResult can reload the
        // balance when the pay page returns DEFAULT_RESULT.
        ARouter.getInstance()
            .build("/technician/activity/confirm_order_pay")
            .withInt("parameter_order_pay_money", bondAmountData)
            .withBoolean("parameter_is_jump_security_money", true)
            .navigation(this, AppConfig.DEFAULT_REQUEST)
    }

    /**
     * 跳转到保证金明细
     */
    private fun jumpSecurityMoneyDetails() {
        // Opened without a request code, so returning from the details page triggers no refresh.
        ARouter.getInstance().build("/technician/activity/securityMoneyDetails").navigation(this)
    }

    /**
     * 跳转新手检测页
     */
    private fun jumpCheckGreenHand() {
        // Opened with a fade transition, only from the dialog shown after a successful withdrawal.
        ARouter.getInstance().build("/technician/activity/checkGreenHand")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            .navigation(this)
    }
    /**
     * The event's payload is ignored, and any UpdateSecurityMoneyEvent reloads the balance through
     * the same posted path used at startup. This includes the one this screen posts in
     * onTechExitSuccess.
     */
    @Subscribe
    fun updateSecurityMoneyEvent(event: UpdateSecurityMoneyEvent) {
        findViewById<ConstraintLayout>(R.id.root_security_money).post {
            //  保证金余额
            mWalletPresenter?.getWallet()
        }
    }
}

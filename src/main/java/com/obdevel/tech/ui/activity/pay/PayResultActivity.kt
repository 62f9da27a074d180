/*
 * Shows how a payment ended, using three extras that start puts in the intent. The success flag
 * chooses the icon, the label and the paid-amount text. The security-deposit flag sets the home
 * button's wording and hides or shows the deposit button. The back key and both buttons lead
 * either to the checkGreenHand route or, through jumpBond, to closing this screen together with
 * ConfirmOrderPayActivity. Extras are read from the intent on every access, except payMoney, which
 * is read once, lazily.
 */
package com.obdevel.tech.ui.activity.pay

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import kotlinx.android.synthetic.main.activity_pay_result.*

@Route(path = "/technician/activity/pay_result")
class PayResultActivity : BaseActivity() {


    /**
     * 是否跳转到保证金
     */
    private fun isJumpSecurityMoney(): Boolean = intent.extras?.getBoolean(parameter_is_jump_security_money, false)
            ?: false

    /**
     * 支付类型 - 用{@link parameter_pay_type}来获取Bundle中的缓存值
     * @get default {@link parameter_pay_type_failure}
     */
    private val payType: Boolean
        get() = intent.extras?.getBoolean(parameter_pay_type, parameter_pay_type_failure)
                ?: parameter_pay_type_failure


    /**
     * 支付金额
     * @get default 200000
     */
    private val payMoney: Int by lazy { intent.extras?.getInt(parameter_order_pay_money, 200000)?:0 }

    // Navigates with ARouter to the checkGreenHand route, but finishes neither this activity nor
    // any other.
    private fun backHome(){
        ARouter.getInstance().build("/technician/activity/checkGreenHand").navigation(this)
    }

    // Closes ConfirmOrderPayActivity through ActivityManage and then finishes this screen, so both
    // pay screens are closed.
    private fun jumpBond(){
        ActivityManage.getInstance().finishActivity(ConfirmOrderPayActivity::class.java)
        finish()
    }

    // After a success the back key goes to the checkGreenHand route. After a failure it closes
    // both pay screens through jumpBond.
    override fun onBackPressed() {
        if (payType) backHome()
        else jumpBond()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_pay_result

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // Sets up the toolbar, then fills the result views according to payType, and only then wires
    // the two buttons. Their label and visibility depend on isJumpSecurityMoney: when it is true,
    // the home button reads 进入首页 and the deposit button is GONE.
    override fun afterLayout() {
        setToolbarNavigationTitle(toolbar_pay_result,
            backResId = R.mipmap.iv_back_black)
        if (payType) setPaySuccess()
        else setPayFailure()
        /**
         * 返回【首页】或者【进入】首页 - 通过 isJumpSecurityMoney 判断
         */
        btn_pay_result_success_back_home?.text = if (isJumpSecurityMoney()) "进入首页" else "返回首页"
        btn_pay_result_success_back_home?.setOnClickListener {
            System.out.println("返回首页")
            /** 返回首页 */
            backHome()
        }
        /**
         * 保证金
         */
        btn_pay_result_success_look_bond?.visibility = if (isJumpSecurityMoney()) View.GONE else View.VISIBLE
        btn_pay_result_success_look_bond?.setOnClickListener {
            System.out.println("保证金")
            /** 进入保证金 */
            jumpBond()
        }
    }

    /**
     * 支付成功
     */
    private fun setPaySuccess() {
        // Only the success state shows the tip. The hint reads 实付￥ followed by payMoney as
        // converted by ValueUtil.moneyPointsTransition, then 元.
        tv_pay_result_tip.visibility = View.VISIBLE
        val msg = "实付￥" + ValueUtil.moneyPointsTransition(payMoney) + "元"
        iv_pay_result.setImageResource(R.mipmap.iv_pay_result_success)
        tv_pay_result_label.text = resources.getString(R.string.pay_success_label)
        tv_pay_result_success_hint.text = msg
    }

    /**
     * 支付失败
     */
    private fun setPayFailure() {
        // INVISIBLE rather than GONE keeps the tip's space in the layout, and the hint is cleared
        // so that no amount shows on failure.
        tv_pay_result_tip.visibility = View.INVISIBLE
        iv_pay_result.setImageResource(R.mipmap.iv_pay_result_failure)
        tv_pay_result_label.text = resources.getString(R.string.pay_failure_label)
        tv_pay_result_success_hint.text = ""
    }


    companion object {

        /**
         * start writes these Bundle keys and the getters above read them. If one side is renamed
         * without the other, the getters fall back to their defaults.
         */
        const val parameter_pay_type = "parameter_pay_type"
        const val parameter_order_pay_money = "parameter_order_pay_money"
        const val parameter_is_jump_security_money = "parameter_is_jump_security_money"

        /**
         * Default for payType when the extra is missing, so a screen opened without the flag shows
         * the failure state.
         */
        const val parameter_pay_type_failure = false

        /**
         * 跳转到支付结果页面
         * @param payMoney 支付金额
         * @param payType 支付结果
         */
        fun start(activity: BaseActivity, payType: Boolean, payMoney: Int, isJumpSecurityMoney: Boolean) {
            // Opens this screen through its ARouter path with all three extras. A payType of true
            // means success.
            ARouter.getInstance().build("/technician/activity/pay_result")
                .withBoolean(parameter_pay_type, payType)
                .withInt(parameter_order_pay_money, payMoney)
                .withBoolean(parameter_is_jump_security_money, isJumpSecurityMoney)
                .navigation(activity)
        }
    }
}

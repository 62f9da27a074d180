/*
 * Shows the withdrawal rules as fixed text, with the customer service phone read from a string
 * resource. One character range of that text is colored with color_text_F14849 before it is set on
 * the view.
 */
package com.obdevel.tech.ui.activity.wallet

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.tech.R
import kotlinx.android.synthetic.main.activity_withdraw_rule.*

/**
 * DESC：提现规则页面
 */
@Route(path = "/technician/activity/withdrawRule")
class WithdrawRuleActivity : BaseActivity() {
    override fun afterLayoutRes() = R.layout.activity_withdraw_rule

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // The toolbar is set up first; the rule text is then filled in.
    override fun afterLayout() {
        setToolbarNavigationTitle(toolbar_withdraw_rule,
            "提现规则", ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )

        setupDefault()
    }

    private fun setupDefault() {
        // The phone is inserted only in the last rule, after the highlighted range, so its length
        // does not move that range.
        val customerServicePhone = resources.getString(R.string.customer_service_phone)
        val contentText = "1、用户在乐邻优选服务端进行提现，需收取1%的手续费,计算公式如下:\n" +
                "到账金额=提现金额-提现金额*1%手续费;\n" +
                "2、提现办理时间：每周工作日，提现后3个工作日到账;\n" +
                "3、最高提现额度：现APP最高提现金额单笔上限为10000元整;\n" +
                "4、提现到账时间：提现成功后一般将在1-3个工作日到账，周末顺延。如逾期未到账，请查询银行卡出入账明细和乐邻优选服务端APP个人中心余额是否退回;\n" +
                "5、如在提现过程中有任何疑问，请致电乐邻优选平台客服电话：$customerServicePhone。\n"
        // The span offsets 34 and 56 count characters from the start of contentText, with the end
        // excluded. Editing any wording before or inside that range moves the highlight, and an
        // end past the text length makes setSpan throw.
        val spanText = SpannableString(contentText)

        // 标红到账金额计算公式
        spanText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_F14849)),
            34,56,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The spanned text keeps its color span when set on the TextView; a plain String would
        // drop it.
        tv_withdraw_rule.text = spanText
    }
}

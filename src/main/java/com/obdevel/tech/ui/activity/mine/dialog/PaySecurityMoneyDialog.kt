/*
 * Shows a centered, fade-animated warning dialog about an insufficient security deposit and hands
 * a tap on its pay button back to the caller. The companion show stores the callback on a new
 * instance and then shows it. afterLayout fills the content text, styles the button and wires the
 * tap, which runs the callback before dismissing.
 */
package com.obdevel.tech.ui.activity.mine.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.tech.R

class PaySecurityMoneyDialog : BaseDialogFragment() {

    override fun settingWidth(): Int {
        // getDimension returns pixels as a float and toInt truncates them; with 147 px margins on
        // a 1080 px wide screen, the width is 1080 - 2 * 147 = 786.
        val margin = resources.getDimension(R.dimen.dp_49).toInt()
        return resources.displayMetrics.widthPixels - margin * 2
    }

    override fun settingHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_pay_security_money
    }

    override fun afterLayout(view: View) {
        // Views are found through getView(), so if it returns null, the text, the background and
        // the click handler are all skipped without error.
        setupDefault()
        getView()?.findViewById<AppCompatTextView>(R.id.btn_pay_security_money)?.setOnClickListener {
            // The callback runs before dismiss, and a null listener goes straight to dismissing.
            listener?.invoke()
            dismiss()
        }
    }

    private fun setupDefault() {
        val stringBuilder = StringBuilder()
            .append("服务商您好，您当前保证金不足额，会受到包括但不限于以下条款限制：")
            .append("\n\n")
            .append("1. 订单交易完成后需进行交易保护，个人工作者需缴纳足额的保证金额度后，其订单款项才能及时到账。")
            .append("\n\n")
            .append("2. 诚信保证金不足额可能会影响雇主的购买决策。")
            .append("\n\n")
            .append("3. 降低搜索权重。")
        // 设置内容
        getView()?.findViewById<AppCompatTextView>(R.id.tv_dialog_pay_security_money_content)?.text =
            stringBuilder.toString()
        getView()?.findViewById<AppCompatTextView>(R.id.btn_pay_security_money)?.run {
            // The red solid fill with 6-unit corners replaces any background the layout gave the
            // button.
            background = CodeGradientDrawable.Builder(context)
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_F14849)))
                .corner(Corner.Builder(context)
                    .radius(6f))
                .build()
        }
    }

    private var listener: (() -> Unit)? = null
    companion object {
        fun show(fm: FragmentManager, listener: () -> Unit) {
            val dialog = PaySecurityMoneyDialog()
            dialog.listener = listener
            dialog.show(fm, dialog.javaClass.name)
        }
    }
}

/*
 * Shows a full-screen popup about merchant subsidies, built from an inflated layout and opened
 * through a new instance that the companion show creates. The private show returns at once when
 * the notTips flag is true. That flag is read and written through a PreferenceUtils delegate.
 * Otherwise it wires the tick toggle, fills three amount labels, then opens a PopupWindow centered
 * on the given root view. The close and acknowledge buttons each only dismiss that window.
 */
package com.obdevel.app.activity.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView

import com.obdevel.app.activity.R
import com.obdevel.baselib.utils.PreferenceUtils

/**
 * 商家补贴弹窗
 */
class BusinessSubsidyDialog {

    /**
     * 是否不再提醒
     */
    private var notTips by PreferenceUtils(cache_dialog_not_tips, false)

    private fun show(context: Context, rootView: View) {

        // While notTips reads true, nothing is inflated or shown.
        if (notTips) return

        val contentView = createContentView(context)

        /**不再提醒*/
        val ivTick = contentView.findViewById<View>(R.id.iv_dialog_business_subsidy_check_tick)
            .apply {
                visibility = View.INVISIBLE
            }
        contentView.findViewById<View>(R.id.btn_dialog_business_subsidy_check_not_tips).apply {
            // The toggle always starts unselected with the tick hidden, which matches the flag
            // because reaching this point means it was false.
            this.isSelected = false
            this.setOnClickListener { _ ->
                this.isSelected = !this.isSelected
                ivTick.visibility = if (this.isSelected) View.VISIBLE else View.INVISIBLE
                // The flag is written on every tap, not on dismiss, so ticking and then unticking
                // leaves it false.
                notTips = this.isSelected
            }
        }

        /**完成订单金额*/
        contentView.findViewById<AppCompatTextView>(R.id.tv_dialog_business_subsidy_complete_order_value)
            .apply {
                // Shows 10 with only the digits enlarged; see setValueStr.
                this.setValueStr(10)
            }

        /**福利金额*/
        contentView.findViewById<AppCompatTextView>(R.id.tv_dialog_business_subsidy_perquisite_value)
            .apply {
                this.setValueStr(3)
            }

        /**评论晒图*/
        contentView.findViewById<AppCompatTextView>(R.id.tv_dialog_business_subsidy_comment_photo_value)
            .apply {
                this.setValueStr(3)
            }

        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            this.animationStyle = R.style.dialog_fade_animation
            // Lets the full-size window extend past the screen bounds instead of being clipped to
            // them.
            this.isClippingEnabled = false
            this.isTouchable = true
            this.isOutsideTouchable = true

            this.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        }

        /**关闭按钮*/
        contentView
            .findViewById<View>(R.id.btn_dialog_business_subsidy_close)
            .setOnClickListener {
                popupWindow.dismiss()
            }

        /**知道了按钮*/
        contentView
            .findViewById<View>(R.id.btn_dialog_business_subsidy_know)
            .setOnClickListener {
                popupWindow.dismiss()
            }
    }

    private fun createContentView(context: Context): View {
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.dialog_business_subsidy,
            null,
            false
        )
        return contentView
    }

    /**设置金额数字*/
    private fun AppCompatTextView.setValueStr(money: Int) {
        val moneyStr = money.toString()
        // For money 10 the text becomes "10元/单" and the span below covers indices 0 to 2, so only
        // the two digits get the sp_24 size.
        val contentStr = "$moneyStr${"元/单"}"
        this.text = SpannableString(contentStr).apply {
            // SPAN_EXCLUSIVE_INCLUSIVE also applies the size to text later inserted right after
            // the digits, but not to text inserted before them.
            setSpan(
                AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_24).toInt()),
                0,
                moneyStr.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }

    companion object {

        fun show(rootView: View) {
            // Each call builds a fresh instance, so the delegate reads the flag again every time.
            BusinessSubsidyDialog().show(rootView.context, rootView)
        }

        private const val cache_dialog_not_tips = "cache_dialog_not_tips"
    }
}

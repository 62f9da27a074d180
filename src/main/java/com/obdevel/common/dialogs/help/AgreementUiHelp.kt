/*
 * Builds agreement prompt text for a text view and turns the privacy-policy title and the
 * user-agreement title into tappable spans. Span offsets come from the lengths of the pieces
 * joined into the text. Each span colors its text from a color resource with no underline, and on
 * tap opens a web page route through ARouter, passing a title and a URL.
 */
package com.obdevel.common.dialogs.help

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.common.R

/**
 * 协议弹窗统一UI
 */
class AgreementUiHelp( private val context: Context) {

    private val appName by lazy { context.resources.getString(R.string.app_name) }
    private val policyStr by lazy { "《隐私政策》" }
    /**
     * The app name is read from resources, so this length, and every span offset after it, depends
     * on that string.
     */
    private val userStr by lazy { "《$appName" + "APP用户协议》" }

    fun setupDefaultAgreementDialogFragment(tv: AppCompatTextView?) {

        val puStr = "感谢您信任并使用${appName}！我们依据最新的监管要求修订了"
        val content =  puStr + policyStr + "和" + userStr + "，请您在点击同意之前仔细阅读并充分理解相关条款，完善后的内容更有利于帮您理解我们收集、使用、存储和分享您必要的个人信息的情形，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。我们将不断完善技术和安全管理，保护您的个人信息"

        val spannableStringBuilder = SpannableStringBuilder(content)

        spannableStringBuilder.setSpan(
            PrivacyPolicyTextSpan(context),
            puStr.length,
            puStr.length + policyStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The +1 skips the single "和" between the two titles; with policyStr at 6 characters, the
        // span starts at puStr.length + 7.
        spannableStringBuilder.setSpan(
            UserAgreementTextSpan(context, userStr),
            puStr.length + policyStr.length + 1,
            puStr.length + policyStr.length + 1 + userStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tv?.run {
            text = spannableStringBuilder
            // Without LinkMovementMethod, taps never reach the ClickableSpan onClick methods.
            movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight hides the colored box the movement method would draw behind
            // a pressed span.
            highlightColor = Color.TRANSPARENT
        }
    }

    fun setDefaultLogin(tv: AppCompatTextView?) {

        val pStr = "已阅读并同意"
        val content = pStr + userStr + "与" + policyStr
        val spannableStringBuilder = SpannableStringBuilder(content)
        spannableStringBuilder.setSpan(
            UserAgreementTextSpan(context, userStr, R.color.color_text_666666),
            pStr.length,
            pStr.length + userStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The +1 skips "与"; the span ends at content.length because policyStr is the last piece.
        spannableStringBuilder.setSpan(
            PrivacyPolicyTextSpan(context, R.color.color_text_666666),
            pStr.length + userStr.length + 1,
            content.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tv?.run {
            text = spannableStringBuilder
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Defaults to the red text color; setDefaultLogin passes the grey resource instead.
     */
    private class PrivacyPolicyTextSpan(val context: Context, @ColorRes private val textColor:Int = R.color.color_text_F14849) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, textColor)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            ARouter.getInstance()
                .build("/app/activity/web")
                .withString("title", "隐私政策")
                .withString("url", "https://m.app-host.example/agreement/privateTech")
                .navigation(context)
        }
    }


    private class UserAgreementTextSpan(val context: Context, val userStr:String, @ColorRes private val textColor:Int = R.color.color_text_F14849) : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, textColor)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            ARouter.getInstance()
                .build("/app/activity/web")
                .withString("title", userStr)
                .withString("url", "https://m.app-host.example/agreement/join")
                .navigation(context)
        }
    }

}

/*
 * Collapses long text to a set number of lines with a coloured, resized trailing label, or shows
 * it in full. The work waits for the next global layout so the TextView's width is known, and the
 * listener removes itself after one pass.
 */
package com.obdevel.common.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.ContextCompat

/**
 * 长文本收起展开文本
 */
object ExtendShrinkTextViewUtil {

    @JvmStatic
    fun toggleEllipsize(context: Context?, textView: TextView, minLines: Int, originText: String,
                        endText: String, endColorId:Int, endTextSize:Int, isExpand: Boolean) {
        // Empty text or a null context returns before any listener is attached, because the
        // context is needed for the colour lookup.
        if (TextUtils.isEmpty(originText))
            return
        if (context == null)
            return
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isExpand) {
                    textView.text = originText
                } else {
                    val paddingLeft = textView.paddingLeft
                    val paddingRight = textView.paddingRight
                    val paint = textView.paint
                    val moreText = endText
                    // 按字号估算尾部文字宽度（多留一个字符的位置）
                    val moreTextWidth = textView.textSize * (moreText.length + 1)
                    // Example: width 300, padding 10 and 10, minLines 2, textSize 40 and a
                    // two-character label give 280 × 2 − 40 × 3 = 440 pixels for the ellipsized
                    // body.
                    val availableTextWidth = (textView.width - paddingLeft - paddingRight) * minLines - moreTextWidth
                    println(
                            "moreText=[" + moreTextWidth + "],paddingLeft=[" + paddingLeft + "],paddingRight=[" + paddingRight + "]," +
                                    "availableTextWidth=[" + availableTextWidth + "]"
                    )
                    val ellipsizedText = TextUtils.ellipsize(originText,
                            paint,
                            availableTextWidth,
                            TextUtils.TruncateAt.END)
                    val length = ellipsizedText.length
                    // A shorter result means ellipsize cut the text (its ellipsis included), so
                    // the label is appended. Otherwise the full text fits and is shown as-is.
                    if (length < originText.length) {
                        val showText = ellipsizedText
                                .toString() + endText
                        val spannableStringBuilder = SpannableStringBuilder(showText)
                        // Both spans cover exactly the last endText.length characters, which is
                        // the appended label.
                        spannableStringBuilder.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(context, endColorId)),
                                showText.length - moreText.length,
                                showText.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        spannableStringBuilder.setSpan(
                                AbsoluteSizeSpan(endTextSize),
                                showText.length - moreText.length,
                                showText.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        textView.text = spannableStringBuilder
                    } else {
                        textView.text = originText
                    }
                }
                // Removing the listener here makes the adjustment run once, and later layouts,
                // including the one caused by setting the text, do not re-run it.
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

}

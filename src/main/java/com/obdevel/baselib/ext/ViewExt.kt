/*
 * Resolves a color resource against the view's context and applies it as the text color.
 */
package com.obdevel.baselib.ext

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

fun AppCompatTextView.fastSetTextColor(@ColorRes resColor:Int) {
    setTextColor(ContextCompat.getColor(context, resColor))
}

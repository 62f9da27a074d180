/*
 * A TextView that turns off font padding after the parent constructor runs, so this overrides any
 * includeFontPadding value set in XML.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 去掉字体上下留白的 TextView
 */
class NoSpaceTextView(context: Context, attributeSet: AttributeSet?) : AppCompatTextView(context, attributeSet) {
    init {
        includeFontPadding = false
    }
}

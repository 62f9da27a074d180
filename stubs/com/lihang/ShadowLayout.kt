// Stand-in for com.lihang ShadowLayout (not served): a FrameLayout whose background colour can be set; it draws no shadow.
package com.lihang

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun setLayoutBackground(color: Int) = setBackgroundColor(color)
}

/*
 * Holds a stroke width in pixels and a color; the nested Builder converts the width from dp and
 * truncates it, so 0.5dp at density 1.5 becomes 0.
 */
package com.obdevel.common.drawable

import android.content.Context
import android.util.TypedValue

/**
 * 描边，width 单位 dp
 */
class Stroke(val width: Int, val color: CodeColorStateList) {
    class Builder(private val context: Context) {
        fun setStroke(width: Float, color: CodeColorStateList) = Stroke(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.resources.displayMetrics).toInt(),
            color
        )
    }
}

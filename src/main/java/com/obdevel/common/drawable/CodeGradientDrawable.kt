/*
 * A builder configures a single CodeGradientDrawable through chained calls. Corner and Stroke
 * values arrive already converted to pixels, while size is converted from dp here.
 */
package com.obdevel.common.drawable

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

/**
 * 代码构建的 GradientDrawable，尺寸单位 dp
 */
class CodeGradientDrawable : GradientDrawable() {

    class Builder(private val context: Context) {
        /**
         * The builder owns one instance, so build returns the same object each time, and later
         * builder calls still change it.
         */
        private val drawable = CodeGradientDrawable()

        fun corner(corner: Corner) = apply { drawable.cornerRadius = corner.radius }

        fun solidColor(color: CodeColorStateList) = apply { drawable.color = color }

        fun stroke(stroke: Stroke) = apply { drawable.setStroke(stroke.width, stroke.color) }

        fun size(width: Int, height: Int) = apply { drawable.setSize(dp(width), dp(height)) }

        fun build() = drawable

        private fun dp(value: Int) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
    }
}

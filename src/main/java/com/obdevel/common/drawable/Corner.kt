/*
 * Holds a corner radius in pixels; the nested Builder converts a dp value using the display
 * density, so 4dp at density 2 becomes 8f.
 */
package com.obdevel.common.drawable

import android.content.Context
import android.util.TypedValue

/**
 * 圆角，radius 单位 dp
 */
class Corner(val radius: Float) {
    class Builder(private val context: Context) {
        fun radius(radius: Float) = Corner(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, context.resources.displayMetrics)
        )
    }
}

/*
 * A ColorStateList holding one color under an empty state set, which matches every view state, so
 * the color never changes with state.
 */
package com.obdevel.common.drawable

import android.content.res.ColorStateList

/**
 * 单色 ColorStateList
 */
class CodeColorStateList private constructor(color: Int) : ColorStateList(arrayOf(intArrayOf()), intArrayOf(color)) {
    companion object {
        fun valueOf(color: Int) = CodeColorStateList(color)
    }
}

/*
 * A NumberPicker whose value range is reset from a string array, so the value is the index into
 * displayedValues.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * 滚轮选择器，value 为 displayedValues 的下标（minValue 为 0）
 */
class WheelView(context: Context, attributeSet: AttributeSet?) : NumberPicker(context, attributeSet) {

    var isWrapSelectorWheel: Boolean
        get() = wrapSelectorWheel
        /**
         * JvmName gives Java callers the setter name setIsWrapSelectorWheel.
         */
        @JvmName("setIsWrapSelectorWheel") set(value) {
            wrapSelectorWheel = value
        }

    /**
     * 替换显示内容，选中项超出范围时落到最后一项；空数组时不显示内容
     */
    fun refreshByNewDisplayedValues(values: Array<String>) {
        // Cleared first so the picker never pairs the old array with the new range while maxValue
        // changes.
        displayedValues = null
        minValue = 0
        maxValue = (values.size - 1).coerceAtLeast(0)
        if (values.isNotEmpty()) displayedValues = values
    }

    /**
     * 回调参数：picker、旧下标、新下标、当前 displayedValues
     */
    fun setOnValueChangedListenerRelativeToRaw(listener: (WheelView, Int, Int, Array<String>) -> Unit) {
        // Replaces any earlier value listener and fires only while displayedValues is set; moving
        // from "b" to "c" in [a, b, c] passes 1 and 2.
        setOnValueChangedListener { _, oldVal, newVal ->
            displayedValues?.let { listener(this, oldVal - minValue, newVal - minValue, it) }
        }
    }
}

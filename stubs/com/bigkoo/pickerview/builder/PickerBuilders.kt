// Stand-in for Android-PickerView's builders (not served): collect the settings, build the picker views.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

@Suppress("UNCHECKED_CAST")
abstract class BasePickerBuilder<B : BasePickerBuilder<B>>(protected val context: Context?) {
    protected val options = PickerOptions()

    private fun set(block: PickerOptions.() -> Unit): B { options.block(); return this as B }

    fun setCancelText(text: String) = set { cancelText = text }
    fun setSubmitText(text: String) = set { submitText = text }
    fun setCancelColor(color: Int) = set { cancelColor = color }
    fun setSubmitColor(color: Int) = set { submitColor = color }
    fun setTitleColor(color: Int) = set { titleColor = color }
    fun setTitleSize(size: Int) = set { titleSize = size }
    fun setContentTextSize(size: Int) = set { contentSize = size }
    fun setSubCalSize(size: Int) = set { subCalSize = size }
    fun isCyclic(cyclic: Boolean) = set { this.cyclic = cyclic }
    fun setLineSpacingMultiplier(multiplier: Float) = set { lineSpacingMultiplier = multiplier }
    fun setOutSideCancelable(cancelable: Boolean) = set { outSideCancelable = cancelable }
    fun isDialog(isDialog: Boolean) = set { this.isDialog = isDialog }
    fun setItemVisibleCount(count: Int) = set { itemVisibleCount = count }
    fun setDecorView(decorView: ViewGroup?) = set { this.decorView = decorView }
}

class TimePickerBuilder(context: Context?, private val listener: OnTimeSelectListener) : BasePickerBuilder<TimePickerBuilder>(context) {
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { options.startDate = startDate; options.endDate = endDate }
    fun setDate(date: Calendar?) = apply { options.date = date }
    /** Shown columns: year, month, day, hours, minutes, seconds. */
    fun setType(type: BooleanArray) = apply { options.type = type }
    fun build() = TimePickerView(requireNotNull(context), options, listener)
}

class OptionsPickerBuilder(context: Context?, private val listener: OnOptionsSelectListener) : BasePickerBuilder<OptionsPickerBuilder>(context) {
    fun <T> build() = OptionsPickerView<T>(requireNotNull(context), options, listener)
}

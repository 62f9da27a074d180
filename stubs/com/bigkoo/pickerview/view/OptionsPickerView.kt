// Stand-in for Android-PickerView's OptionsPickerView (not served): one or two linked wheels, the chosen indexes on submit.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.view.WheelView

class OptionsPickerView<T> internal constructor(context: Context, options: PickerOptions, private val listener: OnOptionsSelectListener) :
    BasePickerView(context, options) {

    private var items1: List<T> = emptyList()
    private var items2: List<List<T>>? = null
    private var select1 = 0
    private var select2 = 0
    private var wheel1: WheelView? = null
    private var wheel2: WheelView? = null

    fun setPicker(optionsItems: List<T>) = setPicker(optionsItems, null)

    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>?) {
        items1 = options1Items
        items2 = options2Items
    }

    fun setSelectOptions(option1: Int, option2: Int) {
        select1 = option1
        select2 = option2
    }

    override fun createWheels(): List<WheelView> {
        val first = newWheel().apply { adapter = ArrayWheelAdapter(items1); currentItem = select1 }
        wheel1 = first
        val second = items2
        if (second == null) {
            wheel2 = null
            return listOf(first)
        }
        val next = newWheel().apply { adapter = ArrayWheelAdapter(second.getOrElse(first.currentItem) { emptyList() }); currentItem = select2 }
        first.setOnItemSelectedListener { next.adapter = ArrayWheelAdapter(second.getOrElse(it) { emptyList() }) }
        wheel2 = next
        return listOf(first, next)
    }

    override fun onSubmit(v: View) {
        // The third index is always 0 here, since this picker builds at most two wheels. The
        // library can show a third linked wheel and report its index.
        listener.onOptionsSelect(wheel1?.currentItem ?: 0, wheel2?.currentItem ?: 0, 0, v)
    }
}

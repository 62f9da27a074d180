// Stand-in for Android-PickerView's ArrayWheelAdapter (not served): a wheel adapter over a list.
package com.bigkoo.pickerview.adapter

import com.contrarywind.adapter.WheelAdapter

class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override val itemsCount: Int get() = items.size
    override fun getItem(index: Int): T = items[index]
}

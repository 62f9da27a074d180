// Stand-in for Android-PickerView's wheel adapter contract (not served).
package com.contrarywind.adapter

interface WheelAdapter<T> {
    val itemsCount: Int
    fun getItem(index: Int): T
}

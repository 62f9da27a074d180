// Stand-in for Android-PickerView's wheel selection listener (not served).
package com.contrarywind.listener

fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}

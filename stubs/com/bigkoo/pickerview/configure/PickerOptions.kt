// Stand-in for Android-PickerView's picker settings (not served): what the builders set and the picker views read.
package com.bigkoo.pickerview.configure

import android.graphics.Color
import android.view.ViewGroup
import java.util.Calendar

class PickerOptions {
    var cancelText = "Cancel"
    var submitText = "OK"
    var cancelColor = 0xFF057DFF.toInt()
    var submitColor = 0xFF057DFF.toInt()
    var titleColor = Color.BLACK
    var titleSize = 18
    var contentSize = 18
    var subCalSize = 17
    var cyclic = false
    var lineSpacingMultiplier = 1.6f
    var outSideCancelable = true
    var isDialog = false
    var itemVisibleCount = 5
    var decorView: ViewGroup? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var date: Calendar? = null
    var type = booleanArrayOf(true, true, true, false, false, false)
}

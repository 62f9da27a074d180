package com.obdevel.baselib.utils

import android.app.Activity

object InputUtils {
    /** 隐藏软键盘 */
    fun hidenInput(activity: Activity) = SoftKeyboardUtil.hideSoftKeyboard(activity, activity.window.decorView)
}

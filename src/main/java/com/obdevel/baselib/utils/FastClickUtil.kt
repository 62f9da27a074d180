package com.obdevel.baselib.utils

object FastClickUtil {
    private const val MIN_CLICK_DELAY_TIME = 500L
    private var lastClickTime = 0L

    /** 距上次点击不足 MIN_CLICK_DELAY_TIME 时返回 true，调用方据此忽略这次点击 */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val isFast = now - lastClickTime < MIN_CLICK_DELAY_TIME
        lastClickTime = now
        return isFast
    }
}

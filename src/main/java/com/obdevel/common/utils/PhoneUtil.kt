/*
 * Formats phone numbers for display, either spacing them into 3-4-4 groups or masking the middle
 * four digits of 11-character numbers.
 */
package com.obdevel.common.utils

import android.text.TextUtils

object PhoneUtil {
    fun formatToSpace(phone: String): String {
        val sb = StringBuilder()
        for (i in phone.indices) {
            // "12345678901" becomes "123 4567 8901", and shorter input gets fewer spaces.
            if (i == 3 || i == 7) {
                sb.append(" ")
            }
            sb.append(phone[i])
        }
        return sb.toString()
    }

    /**
     * 隐藏中间四位号码
     *
     * @param phoneStr 手机号码完整串
     */
    fun phoneHideString(phoneStr: String): String {
        var phoneStr = phoneStr
        // Empty input or any other length is returned unchanged.
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length == 11) {
            phoneStr = phoneStr.replaceRange(
                 3,7, "****"
            )
        }
        return phoneStr
    }
}

/*
 * Provides three lazily built input filters shared through one lock-guarded singleton. Each filter
 * scans the inserted text with a regex. On any match it shows a toast on the current activity and
 * returns an empty string, which discards the whole inserted chunk. Otherwise it returns the
 * source unchanged.
 */
package com.obdevel.common.utils

import android.text.InputFilter

import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.manage.ActivityManage

import java.util.regex.Pattern

class InputFilters {

    companion object {

        private var instance:InputFilters?=null
        fun createInputFilters():InputFilters?{
            if (instance == null) {
                synchronized(InputFilters::class.java) {
                    if (instance == null) {
                        instance = InputFilters()
                    }
                }
            }
            return instance
        }
    }

    /**
     * 表情符号过滤器
     */
    val emojiInputFilter: InputFilter by lazy {
        // Matches characters inside the listed ranges, so pasting text that holds one such
        // character rejects all of it.
        val pattern = Pattern.compile(
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )
        InputFilter { source, _, _, _, _, _ ->
            val emoji = pattern.matcher(source)
            if (emoji.find()) {
                ActivityManage.getInstance().curActivity.showToast("暂不支持输入表情符号")
                return@InputFilter ""
            }
            source
        }
    }

    /**
     * 字符输入过滤器
     */
    val charInputFilter: InputFilter by lazy {
        val pattern = Pattern.compile(
            "[^a-zA-Z0-9\\u4E00-\\u9FA5_]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )
        InputFilter { source, _, _, _, _, _ ->
            val matcher = pattern.matcher(source)
            if (matcher.find()) {
                ActivityManage.getInstance().curActivity.showToast("只能输入文字，数字，英文")
                return@InputFilter ""
            }
            source
        }
    }

    /**
     * 中文输入过滤器
     */
    val chineseInputFilter: InputFilter by lazy {
        val pattern = Pattern.compile(
            "[^\\u4E00-\\u9FA5]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )
        InputFilter { source, _, _, _, _, _ ->
            val matcher = pattern.matcher(source)
            if (matcher.find()) {
                ActivityManage.getInstance().curActivity.showToast("只能输入中文")
                return@InputFilter ""
            }
            source
        }
    }

}

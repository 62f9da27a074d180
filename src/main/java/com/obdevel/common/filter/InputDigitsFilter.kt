/*
 * Restricts username-style input to characters found in the given string and logs each
 * per-character decision, so an empty string rejects everything.
 */
package com.obdevel.common.filter

import android.text.LoginFilter

import com.blankj.utilcode.util.LogUtils

class InputDigitsFilter(private val mAllowedDigits: String): LoginFilter.UsernameFilterGeneric() {

    override fun isAllowed(c: Char): Boolean {
        val pass = mAllowedDigits.indexOf(c) != -1
        LogUtils.d("输入字符是否合格：$pass")
        return pass
    }

}

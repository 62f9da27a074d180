/*
 * Formats a phone number while it is typed into groups of 3, 4 and 4 digits separated by spaces,
 * e.g. "138 1234 5678". Two input filters reject typed spaces, newlines, special characters,
 * lowercase letters and insertions past eleven digits. onTextChanged then inserts or trims a
 * separator whenever the text reaches 4 or 9 characters, by calling setText again. phoneText
 * strips all whitespace, so callers and the listener see only the digits. The listener is notified
 * after every text change.
 */
package com.obdevel.common.view

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import java.util.regex.Matcher
import java.util.regex.Pattern

class PhoneEditText(context: Context, attributeSet: AttributeSet?) :
    RightButtonEditText(context, attributeSet) {


    private object Config {
        const val PHONE_INDEX_3 = 3
        const val PHONE_INDEX_4 = 4
        const val PHONE_INDEX_8 = 8
        const val PHONE_INDEX_9 = 9
    }

    //获取数据
    val phoneText: String
        get() = replaceBlank(text.toString())//去掉空白后的号码

    //电话号码变化回调
    interface OnPhoneTextChangedListener {

        /**
         * @param text 电话号码
         * @param isEleven 电话位数是否是11位
         */
        fun onTextChanged(text: String, isEleven: Boolean)

    }

    //回调
    private var phoneListener: OnPhoneTextChangedListener? = null

    private var preCharSequence = ""

    fun setOnPhoneTextChangedListener(listener: (text: String, isEleven: Boolean) -> Unit) {
        phoneListener = object : OnPhoneTextChangedListener {
            override fun onTextChanged(text: String, isEleven: Boolean) {
                // The wrapper ignores the isEleven argument and instead reports whether the text
                // starts with 1 followed by ten characters from this class, which holds the digits
                // and the two parentheses.
                val pattern = "^[1][(0-9)]{10}"
                val regularExpression: Pattern = Pattern.compile(pattern)
                val matcher: Matcher = regularExpression.matcher(text)
                listener.invoke(text, matcher.find())

            }

        }
    }

    //设置属性
    private fun initView() {
        updateFilters()
    }

    private fun updateFilters() {
        filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                if (TextUtils.equals(
                        source, preCharSequence
                    )
                ) {
                    return@InputFilter null
                }
                // Drops typed spaces and newlines so that only onTextChanged adds separators, and
                // drops anything inserted at offset 13, the position right after a complete
                // 13-character formatted number.
                if (TextUtils.equals(
                        " ", source.toString()
                    ) || source.toString() == "\n" || dstart == Config.PHONE_INDEX_8 + 5
                ) {
                    return@InputFilter ""
                }

                // Once 11 digits are present, further inserted input is dropped; input that
                // replaces a selection is kept.
                if (phoneText.length == 11 && dstart == dend) {//是手机号码
                    return@InputFilter ""
                }
                return@InputFilter null
            },
            InputFilter { source, start, end, dest, dstart, dend ->

                //过滤特殊字符和小写字母
                val regex =
                    "[`~!@#$%^&*()+\\-=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？a-z]"
                // An insertion that contains any of these characters is dropped as a whole, not
                // only the offending character; pasting "12a3" inserts nothing.
                val p = Pattern.compile(regex)
                val m = p.matcher(source.toString())
                if (m.find()) {
                    return@InputFilter ""
                }
                null
            })
    }

    private fun replaceBlank(str: String): String {
        var des = ""
        var isStr = str
        // Because \s* also matches the empty string, find succeeds on any input, so the result is
        // always the input with all whitespace removed.
        val p: Pattern = Pattern.compile("\\s*|\t|\r|\n")
        val m: Matcher = p.matcher(isStr)
        if (m.find()) {

            isStr = m.replaceAll("")
            des = isStr
        }
        return des
    }

    init {
        initView()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter)
        val newValue = s?.toString() ?: ""
        val length = newValue.length
        when (length) { //手机号码的处理
            // At 4 characters, a trailing space means the user deleted back to "138 ", so it is
            // trimmed to "138"; otherwise "1381" becomes "138 1". Each setText re-enters this
            // method with a length that matches neither branch.
            Config.PHONE_INDEX_3 + 1 -> {  //[1, 3]
                var lastValue = newValue.substring(Config.PHONE_INDEX_3)
                if (lastValue == " ") {
                    val strNum1 = newValue.substring(0, Config.PHONE_INDEX_3)
                    setText(strNum1)
                    setSelection(strNum1.length)
                } else { //添加空格分隔符
                    val strNum1 = newValue.substring(0, Config.PHONE_INDEX_3)
                    val strNum2 = newValue.substring(Config.PHONE_INDEX_3)
                    val toSetStr = "$strNum1 $strNum2"
                    setText(toSetStr)
                    setSelection(toSetStr.length)
                }
            }
            // The same happens at 9 characters: "138 12345" becomes "138 1234 5", and "138 1234 "
            // is trimmed to "138 1234".
            Config.PHONE_INDEX_8 + 1 -> { //添加空格分隔符
                var lastValue = newValue.substring(Config.PHONE_INDEX_8)
                if (lastValue == " ") {
                    val strNum1 =
                        newValue.substring(0, Config.PHONE_INDEX_8)
                    setText(strNum1)
                    setSelection(strNum1.length)
                } else {
                    val strNum1 =
                        newValue.substring(0, Config.PHONE_INDEX_8)
                    val strNum2 = newValue.substring(Config.PHONE_INDEX_8)
                    val toSetStr = "$strNum1 $strNum2"
                    setText(toSetStr)
                    setSelection(toSetStr.length)
                }
            }
        }

        // Runs on every change, including the nested calls caused by setText above, so the
        // listener can be called more than once per keystroke.
        phoneListener?.onTextChanged(phoneText, phoneText.length == 11)

    }
}

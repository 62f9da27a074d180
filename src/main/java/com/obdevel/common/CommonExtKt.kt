/*
 * Extension functions give time pickers, option pickers, pull-to-refresh spinners and amount
 * fields one shared setup. Each picker function returns the builder after applying the same cancel
 * and submit labels, colors, line spacing, five visible rows and inline rather than dialog
 * display, so callers can keep chaining before building. The two time pickers differ only in text
 * size and in the range of dates they allow. The amount watcher rewrites the field's text while
 * the user types.
 */
package com.obdevel.common

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.obdevel.baselib.utils.TimeUtils
import java.util.Calendar

fun TimePickerBuilder.setupDefault(): TimePickerBuilder {
    // currentCal is both the upper bound and the preselected date, so the picker opens on the
    // current date and cannot go past it.
    val currentCal = TimeUtils.getTimeCalender(System.currentTimeMillis())
    // Month 0 is January. Only the year, month and day are set, so the time of day stays that of
    // the moment Calendar.getInstance ran.
    val cal = Calendar.getInstance().apply {
        set(1970, 0, 1)
    }
    return setCancelText("取消")
        .setSubmitText("确定")
        .setCancelColor(Color.parseColor("#666666"))
        .setSubmitColor(Color.parseColor("#D5462B"))
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(20)
        .setContentTextSize(20)
        .setSubCalSize(20)
        //是否循环滚动
        .isCyclic(false)
        .setLineSpacingMultiplier(1.8f)

        //是否支持点击内容外面关闭弹窗
        .setOutSideCancelable(true)
        //以Dialog形式显示
        .isDialog(false)

        .setItemVisibleCount(5)

        .setRangDate(cal, currentCal)
        .setDate(currentCal)
}

fun OptionsPickerBuilder.setupDefault(): OptionsPickerBuilder {
    return setCancelText("取消")
        .setSubmitText("确定")
        .setCancelColor(Color.parseColor("#666666"))
        .setSubmitColor(Color.parseColor("#D5462B"))
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(18)
        .setContentTextSize(16)
        .setSubCalSize(16)
        .setLineSpacingMultiplier(1.8f)
        //是否支持点击内容外面关闭弹窗
        .setOutSideCancelable(true)
        //以Dialog形式显示
        .isDialog(false)
        .setItemVisibleCount(5)
}


/**
 * start and end count whole years back and forward from the current year. For example, start 10
 * and end 0 in year Y allow January 1 of Y-10 through December 31 of Y.
 */
fun TimePickerBuilder.setupDefault(start: Int, end: Int): TimePickerBuilder {
    val currentCal = TimeUtils.getTimeCalender(System.currentTimeMillis())
    val year = currentCal.get(Calendar.YEAR)

    val startCal = Calendar.getInstance().apply {
        set(year - start, 0, 1)
    }
    val endCal = Calendar.getInstance().apply {
        set(year + end, 11, 31)
    }
    return setCancelText("取消")
        .setSubmitText("确定")
        .setCancelColor(Color.parseColor("#666666"))
        .setSubmitColor(Color.parseColor("#D5462B"))
        .setTitleColor(Color.parseColor("#999999"))
        .setTitleSize(18)
        .setContentTextSize(18)
        .setSubCalSize(18)
        //是否循环滚动
        .isCyclic(false)
        .setLineSpacingMultiplier(1.8f)

        //是否支持点击内容外面关闭弹窗
        .setOutSideCancelable(true)
        //以Dialog形式显示
        .isDialog(false)

        .setItemVisibleCount(5)

        .setRangDate(startCal, endCal)
        .setDate(currentCal)
}


/**
 * The refresh spinner cycles through these three colors in order.
 */
fun SwipeRefreshLayout.setupDefaultColors() {
    setColorSchemeColors(
        ContextCompat.getColor(context, R.color.color_F14849),
        ContextCompat.getColor(context, R.color.color_F3C2C3), ContextCompat.getColor(context, R.color.color_FFD0D1)
    )
}


/**
 * 输入金额 EditText文字改变监听
 */
fun EditText.inputMoneyTextWatcher() {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int, after: Int
        ) {
        }

        // Every setText below fires this callback again. Each branch that changes the text returns
        // and leaves the remaining rules to the next pass, so "007" becomes "07" and then "7" over
        // two passes.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            var temp = text?.toString()!!.trim()
            // A second decimal point resets the whole field to "0" instead of removing only the
            // extra dot.
            if (!TextUtils.isEmpty(temp) && temp.indexOf(".") != temp.lastIndexOf(".")) {
                setText("0")
                setSelection(text!!.length)
                return
            }
            if (!TextUtils.isEmpty(temp) && temp == "00") {
                setText("0")
                setSelection(text!!.length)
                return
            }

            // Strips one leading zero unless the point follows it, so "05" becomes "5" while "0.5"
            // is kept.
            if (!TextUtils.isEmpty(temp) && temp.length >= 2 && temp.indexOf("0") == 0 && temp.indexOf(".") != 1) {
                temp = temp.substring(1, temp.length)
                setText(temp)
                setSelection(text!!.length)
                return
            }

            val intex = text?.indexOf(".")!!
            // For "1.234" the point is at index 1 and the length is 5. Since 1 < 2, the text is
            // cut at index 1 + 3, giving "1.23".
            if (intex > 0 && intex < text!!.length - 3) {//不许输入超过小数点后两位
                val result = text?.subSequence(
                    0,
                    text?.toString()?.trim()?.indexOf(".")!! + 3
                )?.toString()
                setText(result)
                setSelection(text!!.length)
            }
            // For example, ".5" becomes "0.5". As after every rewrite here, the cursor then moves
            // to the end of the text.
            if (intex == 0) {//首位输入小数点 前面补零
                setText("0${text!!}")
                setSelection(text!!.length)
            }

            temp = text.toString()
            if (TextUtils.isEmpty(temp.trim())) {
                return
            }
        }
    })
}

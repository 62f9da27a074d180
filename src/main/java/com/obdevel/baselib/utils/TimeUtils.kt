package com.obdevel.baselib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeUtils {

    private const val DATE_PATTERN = "yyyy-MM-dd"

    /** 毫秒值转字符串 */
    fun getDateTimerToString(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(time)

    /** 字符串转毫秒值，解析失败返回 0 */
    fun getStringToDateTimer(text: String?, pattern: String): Long = try {
        SimpleDateFormat(pattern, Locale.getDefault()).parse(text ?: "")?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }

    fun getTimeCalender(time: Long): Calendar = Calendar.getInstance().apply { timeInMillis = time }

    /** yyyy-MM-dd 对应的星期，如 "周一" */
    fun getDayofWeek(date: String): String =
        "周" + "日一二三四五六"[getTimeCalender(getStringToDateTimer(date, DATE_PATTERN)).get(Calendar.DAY_OF_WEEK) - 1]

    /** 今天之后第 day 天的日期 yyyy-MM-dd */
    fun getDateStringDaysFromToday(day: Int): String? =
        getDateTimerToString(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, day) }.timeInMillis, DATE_PATTERN)

    /** yyyy-MM-dd 对应的几号，如 "1" */
    fun getDayOfMonth(date: String): String =
        getTimeCalender(getStringToDateTimer(date, DATE_PATTERN)).get(Calendar.DAY_OF_MONTH).toString()

    /** yyyy-MM-dd 对应的月份，如 "3月" */
    fun getMonthLabel(date: String): String =
        "${getTimeCalender(getStringToDateTimer(date, DATE_PATTERN)).get(Calendar.MONTH) + 1}月"
}

/*
 * Formatting helpers that turn raw numbers into display strings: ratings, distances, amounts in
 * cents, discounts and durations. Most of them return a fixed zero string for non-positive input.
 */
package com.obdevel.common.utils

import android.content.Context
import com.obdevel.common.R
import java.text.DecimalFormat

object ValueUtil {

    /**
     * Returns "" when the context is null.
     */
    fun getAppName(context: Context?):String{
        var name = ""
        context?.apply {
            resources?.apply {
                name = getString(R.string.app_name)
            }
        }
        return name
    }

    /**
     * RatingBar 评星
     */
    fun niceRatingBarScoreTransition(score: Float? = 0f):String{

        // Null, zero or negative scores give "0.0". Otherwise one decimal place is kept, so 3.46
        // gives "3.5".
        if ((score ?: 0f) <= 0f) return "0.0"

        val format = "0.0"

        return DecimalFormat(format).format(score)
    }

    fun distanceMToKm(distance: Double):String{

        // Input is in metres, so 1234.0 gives "1.23".
        if (distance<=0f) return "0.00"

        val format = "0.00"

        return DecimalFormat(format).format(distance/1000)
    }


    /**
     *金额 分 转换成元
     */
    fun moneyPointsTransition(money: Int): String {

        // The input is in cents, so 12345 gives "123.45".
        if (money <= 0) return "0.00"

        return DecimalFormat("0.00").format(money / 100.0)
    }


    /**
     *金额 分 转换成元并千分位符号分割数字
     */
    fun moneyPointsTransitionSplit(money: Int): String {

        if (money <= 0) return "0.00"

        // The grouping pattern makes 123456789 give "1,234,567.89".
        return DecimalFormat("###,##0.00").format(money / 100.0)

    }


    /**
     *转换折扣
     */
    fun discountRateTransition(rate: Float): String {
        // The float is multiplied by ten and printed as-is, so 0.5 gives "5.0折".
        return "${rate * 10}折"
    }

    fun double2Decimal(number: Double): String {

        return DecimalFormat("######0.00").format(number)
    }

    /**
     *判断是否视频
     */
    fun isUrlToVideo(photo: String?): Boolean {
        return photo?.endsWith(".mp4", true) == true
    }

    /**
     *时长转换
     */
    fun timesPointsTransition(times: Float): String {

        // Non-positive input returns "0" with no unit.
        if (times <= 0f) return "0"

        val hours = times * 60 / (60 * 60)

        val minutes = times * 60 % (60 * 60) / 60

        val seconds = times * 60 % 60

        val sHours = DecimalFormat("0时").format(hours.toInt())

        val sMinuteFormat = DecimalFormat("0分").format(minutes.toInt())

        val sSecondFormat = DecimalFormat("0秒").format(seconds)

        val format = sHours + sMinuteFormat + sSecondFormat

        // Combinations not listed fall to the full form. For example, 60.5 gives 1 hour, 0 minutes
        // and 30 seconds, which produces "1时0分30秒".
        return when {
            hours.toInt() != 0 && minutes.toInt() == 0 && seconds.toInt() == 0 -> sHours
            hours.toInt() == 0 && minutes.toInt() != 0 && seconds.toInt() == 0 -> sMinuteFormat
            hours.toInt() == 0 && minutes.toInt() == 0 && seconds.toInt() != 0 -> sSecondFormat
            hours.toInt() != 0 && minutes.toInt() != 0 && seconds.toInt() == 0 -> sHours + sMinuteFormat
            hours.toInt() == 0 && minutes.toInt() != 0 && seconds.toInt() != 0 -> sMinuteFormat + sSecondFormat
            else ->
                format
        }

    }
}

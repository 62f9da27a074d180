/*
 * Holds millisecond time constants and countdown helpers for order details. It turns a service
 * date and time into a timestamp, gives fixed wait lengths, and runs a once-per-second RxJava
 * ticker. startCountDownTimer first disposes the Disposable it is handed, then reports the new one
 * through subscribeListener, so the caller can keep it and pass it back on the next start.
 */
package com.obdevel.tech.ui.activity.order.help

import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.utils.TimeUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 订单详情倒计时帮助类
 */
object OrderDetailsDownTimerHelp {

    /**
     * All units are milliseconds, e.g. a day is 86,400,000.
     */
    const val tDayTimeUnit: Long = 1000 * 60 * 60 * 24   //天单位
    const val tHotTimeUnit: Long = 1000 * 60 * 60     //小时单位
    const val tMinuteTimeUnit: Long = 1000L * 60      //分钟单位
    const val tCountDownInterval: Long = 1000L          //倒计时间隔时间单位

    /**
     * 获取服务开始时间字段的时间戳
     */
    fun getStartServiceTimeFinallyLong(
        serviceDate: String?,
        serviceTime: String?,
    ): Long {
        return if (serviceDate.isNullOrEmpty() || serviceTime.isNullOrEmpty()) {
            0
        } else {
            // Date and time are joined with one space and must match the pattern together; if
            // either part is null or empty the result is 0 instead.
            TimeUtils.getStringToDateTimer("$serviceDate $serviceTime", "yyyy-MM-dd HH:mm")
        }
    }

    /**
     * 获取等待支付的时长（毫秒）
     */
    fun getPayTimeFinallyLong() = (tMinuteTimeUnit * 60) / 2


    /**
     * 获取等待接单的时长（毫秒）
     */
    fun getWaitOrderReceivingFinallyLong() = tMinuteTimeUnit * 5

    fun startCountDownTimer(
        disposed: Disposable?,
        startTime: Long,
        overTime: Long,
        subscribeListener: (Disposable) -> Unit,
        nextListener: (Long) -> Unit,
        completeListener: () -> Unit,
    ) {
        disposed?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Integer division turns both millisecond times into whole seconds and drops any
        // remainder.
        var startTimes = startTime / tCountDownInterval
        var countDownTimer = overTime / tCountDownInterval
        // An end before the start finishes at once without subscribing; equal values still go
        // through intervalRange, with no ticks.
        if (countDownTimer < startTimes) {
            completeListener()
            return
        }

        LogUtils.e("start=$startTimes", "count=$countDownTimer", "次数=${countDownTimer - startTimes}")
        // 发射次数为两者之差，发射的值以结束时间（秒）为基准递减
        Observable.intervalRange(0, countDownTimer - startTimes, 0, tCountDownInterval / tCountDownInterval, TimeUnit.SECONDS)
            .map {
                // Counts down from the end second: a start of 10,000 ms and an end of 15,000 ms
                // give 5 ticks, 15, 14, 13, 12, 11, one per second with the first at once.
                countDownTimer - it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    subscribeListener(d)
                }

                override fun onNext(t: Long) {
                    // Seconds go back to milliseconds, so the listener gets 15,000, 14,000 and so
                    // on.
                    nextListener(t * 1000)
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                    completeListener()
                }
            })
    }

}

package com.obdevel.baselib.rx

import com.obdevel.baselib.rx.scheduler.BaseScheduler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

object SchedulerUtils {
    /** 上游在 io 线程执行，下游回到主线程 */
    fun <T : Any> ioToMain(): BaseScheduler<T> =
        object : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread()) {}
}

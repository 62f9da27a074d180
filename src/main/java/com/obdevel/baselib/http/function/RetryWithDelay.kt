/*
 * Retry policy for RxJava's retryWhen. Each upstream error is paired with an attempt counter from
 * 1 upward. Network, timeout and HTTP errors then re-subscribe after a delay that grows with each
 * attempt. Any other error, or the error after the last allowed attempt, is passed on downstream.
 */
package com.obdevel.baselib.http.function

import com.blankj.utilcode.util.LogUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * @describe 网络异常重进
 * @param maxRetryCount 最大重进次数
 * @param retryDelayMillis 重进间隔时间
 */
class RetryWithDelay : Function<Observable<out Throwable>, Observable<*>> {
    companion object{
        private const val TAG = "RetryWithDelay"
    }

    /**
     * Defaults of 3 retries and a 3000 ms base delay are used when a constructor does not set
     * them.
     */
    private var maxRetryCount: Int = 3
    private var retryDelayMillis: Long = 3000

    constructor()

    constructor(maxRetryCount: Int, retryDelayMillis: Long) {
        this.maxRetryCount = maxRetryCount
        this.retryDelayMillis = retryDelayMillis
    }

    constructor(retryDelayMillis: Long) {
        this.retryDelayMillis = retryDelayMillis
    }

    override fun apply(t: Observable<out Throwable>): Observable<*> {
        // The range yields maxRetryCount + 1 indices, so the last error has an index to pair with
        // and is then sent on as a failure.
        return t?.zipWith(
                Observable.range(1, maxRetryCount + 1),
                BiFunction<Throwable, Int, Wrapper> { throwable, integer ->
                    Wrapper(integer, throwable)
                })
                ?.flatMap(Function<Wrapper, Observable<*>> {
                    val throwable: Throwable? = it.throwable
                    LogUtils.eTag(TAG, "重连次数-" + it.index)
                    // With the defaults the indices are 1 to 4, so indices 1, 2 and 3 retry and
                    // index 4 fails.
                    if ((throwable is ConnectException
                                    || throwable is SocketTimeoutException
                                    || throwable is TimeoutException
                                    || throwable is HttpException) && it.index < maxRetryCount + 1){
                        // The delay is linear, not exponential: with a 3000 ms base the waits are
                        // 3000, 6000 and 9000 ms.
                        Observable.timer(retryDelayMillis * it.index, TimeUnit.MILLISECONDS)
                    }else{
                        Observable.error<Any>(it.throwable)
                    }
                })?:Observable.error<Any>(NullPointerException("Observable is null"))

    }

    private inner class Wrapper(val index: Int, val throwable: Throwable)
}

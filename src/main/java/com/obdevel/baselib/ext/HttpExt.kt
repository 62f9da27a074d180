/*
 * Two extension functions subscribe to a response-bean Observable: work runs on an IO thread,
 * results come back on the main thread, each bean passes through ServiceErrorInterceptor, and two
 * retry stages run before the observer sees anything. The observer drives the view's loading
 * indicator and error display and gives its Disposable to the model, which is then responsible for
 * disposing of it. httpResult passes only SUCCESS beans to the callback and shows every other code
 * as an error. httpResultCode passes every bean to the caller except login and token failures. For
 * those failures, both functions open the refresh-token screen, but only when a token is stored.
 */
package com.obdevel.baselib.ext

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.http.exception.ErrorStatus
import com.obdevel.baselib.http.exception.ExceptionHandle
import com.obdevel.baselib.http.exception.ServiceErrorInterceptor
import com.obdevel.baselib.http.function.RetryWhenTokenExpire
import com.obdevel.baselib.http.function.RetryWithDelay
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.BaseHttpBean
import com.obdevel.baselib.rx.SchedulerUtils
import com.obdevel.baselib.utils.PreferenceUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 描述　:网络请求的扩展函数
 */

fun <T : BaseHttpBean> Observable<T>.httpResult(mView: BaseContract.View?, mModel: BaseContract.Model?, isShowLoading: Boolean = true, onSuccess: (T) -> Unit) {
    // Each retryWhen resubscribes to the whole chain above it, including the scheduler switch and
    // the map. An error reaches RetryWithDelay only after RetryWhenTokenExpire passes it on.
    this.compose(SchedulerUtils.ioToMain())
        .map(ServiceErrorInterceptor())
        .retryWhen(RetryWhenTokenExpire())
        .retryWhen(RetryWithDelay())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                if (isShowLoading)
                    mView?.hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                if (isShowLoading)
                    mView?.showLoading()
                // With a null model, nothing holds this subscription, so it lives until the stream
                // ends.
                mModel?.addDisposable(d)
            }

            override fun onNext(value: T) {

                // Loading is not hidden on success here; that waits for onComplete. Login failure
                // hides loading even when isShowLoading was false. Any other code shows the bean's
                // message, or an empty string when the message is null.
                when (value.code) {
                    ErrorStatus.SUCCESS -> onSuccess(value)
                    ErrorStatus.ERROR_LOGIN_FAIL -> {
                        mView?.hideLoading()
                        jumpRefreshToken()
                    }
                    else -> mView?.showError(value.message ?: "")
                }
            }

            override fun onError(e: Throwable) {
                mView?.hideLoading()
                mView?.showError(ExceptionHandle.handleException(e))
            }

            // With no stored token, nothing happens and no error is shown. Otherwise, the current
            // activity from ActivityManage is the navigation context, and a fade is used in both
            // directions.
            private fun jumpRefreshToken() {
                if (!isLogin()) {
                    return
                }
                ARouter.getInstance().build("/app/activity/refreshToken").withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation(ActivityManage.getInstance().curActivity)
            }

            //是否登录
            private fun isLogin(): Boolean {
                // Reads the "token" preference through a delegate, defaulting to "". The log
                // records only whether the token is present, never its value.
                val token: String by PreferenceUtils("token", "")
                LogUtils.dTag("httpResult", "token is ${if (token.isNotEmpty()) "present" else "empty"}")
                return token.isNotEmpty()
            }
        })
}

/**
 * The callback receives every bean whose code is not login-fail or token-overdue, including
 * failure codes, so the caller must check the code itself. Unlike httpResult, a token-overdue code
 * also leads to the refresh screen.
 */
fun <T : BaseHttpBean> Observable<T>.httpResultCode(mView: BaseContract.View?, mModel: BaseContract.Model?, isShowLoading: Boolean = true, onSubscribe: (T) -> Unit) {
    this.compose(SchedulerUtils.ioToMain())
        .map(ServiceErrorInterceptor())
        .retryWhen(RetryWhenTokenExpire())
        .retryWhen(RetryWithDelay())
        .subscribe(object : Observer<T> {
            override fun onComplete() {
                if (isShowLoading)
                    mView?.hideLoading()
            }

            override fun onSubscribe(d: Disposable) {
                if (isShowLoading)
                    mView?.showLoading()
                mModel?.addDisposable(d)
            }

            override fun onNext(value: T) {
                if (value.code == ErrorStatus.ERROR_LOGIN_FAIL || value.code == ErrorStatus.ERROR_TOKEN_OVERDUE) {
                    mView?.hideLoading()
                    jumpRefreshToken()
                } else {
                    // Loading is hidden before the callback runs, whatever isShowLoading says.
                    mView?.hideLoading()
                    onSubscribe.invoke(value)
                }
            }

            override fun onError(e: Throwable) {
                mView?.hideLoading()
                mView?.showError(ExceptionHandle.handleException(e))
            }

            private fun jumpRefreshToken() {
                if (!isLogin()) {
                    return
                }
                ARouter.getInstance().build("/app/activity/refreshToken").withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation(ActivityManage.getInstance().curActivity)
            }

            //是否登录
            private fun isLogin(): Boolean {
                val token: String by PreferenceUtils("token", "")
                LogUtils.dTag("httpResultCode", "token is ${if (token.isNotEmpty()) "present" else "empty"}")
                return token.isNotEmpty()
            }
        })
}

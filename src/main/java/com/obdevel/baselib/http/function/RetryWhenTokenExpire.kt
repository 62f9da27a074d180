package com.obdevel.baselib.http.function

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.http.RetrofitHelper
import com.obdevel.baselib.http.exception.ApiException
import com.obdevel.baselib.http.exception.ErrorStatus
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.utils.PreferenceUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * @describe token 过期（120）时先刷新 token 再重进，其余异常原样向下传递
 */
class RetryWhenTokenExpire : Function<Observable<out Throwable>, Observable<*>> {
    companion object {
        private const val TAG = "RetryWhenTokenExpire"
    }

    private var maxRetryCount: Int = 1
    private var token: String by PreferenceUtils("token", "")

    override fun apply(t: Observable<out Throwable>): Observable<*> {
        return t.zipWith(Observable.range(1, maxRetryCount + 1),
            BiFunction<Throwable, Int, Pair<Int, Throwable>> { throwable, index -> Pair(index, throwable) })
            .flatMap { (index, throwable) ->
                if (throwable is ApiException && throwable.code == ErrorStatus.ERROR_TOKEN_OVERDUE
                    && index <= maxRetryCount && token.isNotEmpty()) {
                    LogUtils.eTag(TAG, "刷新token-$index")
                    refreshToken()
                } else {
                    Observable.error<Any>(throwable)
                }
            }
    }

    private fun refreshToken(): Observable<*> {
        val map = linkedMapOf<String, Any>()
        LoginResultHelp.getTech()?.techId?.let { map["techId"] = it }
        map["token"] = token
        map["registrationId"] = RegistrationUtil.instance()?.getPushRegistration(Utils.getApp()) ?: "0"
        return RetrofitHelper.getPublicService(ApiPublicService::class.java).refreshToken(map).subscribeOn(Schedulers.io()).map {
            if (it.code != ErrorStatus.SUCCESS || it.data.isNullOrEmpty()) throw ApiException(Throwable(it.message), it.code ?: ErrorStatus.API_ERROR)
            token = it.data ?: ""
            it
        }
    }
}

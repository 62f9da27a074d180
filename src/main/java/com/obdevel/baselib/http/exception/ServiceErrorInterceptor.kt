package com.obdevel.baselib.http.exception

import com.obdevel.baselib.mvp.BaseHttpBean
import io.reactivex.rxjava3.functions.Function

/**
 * token 过期（120）时抛出 ApiException，交给 RetryWhenTokenExpire 刷新后重试；其余返回原样向下传递
 */
class ServiceErrorInterceptor<T : BaseHttpBean> : Function<T, T> {
    override fun apply(t: T): T {
        if (t.code == ErrorStatus.ERROR_TOKEN_OVERDUE) {
            throw ApiException(Throwable(t.message), ErrorStatus.ERROR_TOKEN_OVERDUE)
        }
        return t
    }
}

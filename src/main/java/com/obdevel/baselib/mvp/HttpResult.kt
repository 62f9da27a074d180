package com.obdevel.baselib.mvp

/**
 * Response carrying a single payload in data, which defaults to null.
 */
open class HttpResult<T : Any?>: BaseHttpBean() {
    val data:T? = null
}

/*
 * Paged response: a nullable item list plus total, which defaults to -1.
 */
package com.obdevel.baselib.mvp

open class HttpPageResult<T : Any?> : BaseHttpBean() {
    val data:List<T>? = null

    /*
   total 设为 int
  * */
    val total: Int? = -1
}

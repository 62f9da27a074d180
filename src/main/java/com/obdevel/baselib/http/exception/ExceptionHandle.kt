package com.obdevel.baselib.http.exception

import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ExceptionHandle {

    /** 把异常转成给用户看的提示 */
    fun handleException(e: Throwable): String {
        LogUtils.eTag("ExceptionHandle", e.toString())
        return when (e) {
            is SocketTimeoutException, is ConnectException, is UnknownHostException -> "网络连接异常，请稍后重试"
            is HttpException -> "服务器异常，请稍后重试"
            is JsonParseException -> "数据解析异常"
            is ApiException -> e.cause?.message ?: "请求失败"
            else -> "未知错误"
        }
    }
}

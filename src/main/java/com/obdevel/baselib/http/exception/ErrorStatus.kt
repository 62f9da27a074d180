/*
 * Integer error and status codes for HTTP handling: the local failure kinds use 1002 to 1005, plus
 * a success code and two server-side failure codes.
 */
package com.obdevel.baselib.http.exception

/**
 * @describe 错误码
 */
object ErrorStatus {
    // 未知错误
    const val UNKNOWN_ERROR: Int = 1002
    // 服务器错误
    const val SERVER_ERROR: Int = 1003
    // 网络错误
    const val NETWORK_ERROR: Int = 1004
    //  API错误
    const val API_ERROR: Int = 1005

    /**
     * Matches the standard HTTP OK status.
     */
    const val SUCCESS = 200

    const val ERROR_LOGIN_FAIL = 113

    const val ERROR_TOKEN_OVERDUE = 120
}

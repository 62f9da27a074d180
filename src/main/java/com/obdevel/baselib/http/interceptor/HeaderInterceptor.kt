/*
 * Adds fixed client headers (JSON content type, version 2 and app type ANDROID) to every request.
 * It also adds the stored token when one is present, then forwards the request with its original
 * method and body.
 */
package com.obdevel.baselib.http.interceptor

import com.obdevel.baselib.utils.PreferenceUtils
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    /**
     * token
     */
    private var token: String by PreferenceUtils("token", "")

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        // addHeader appends rather than replaces, so an existing Content-type header is kept next
        // to this one.
        requestBuilder.addHeader("Content-type", "application/json; charset=utf-8")
        // When no token is stored, no token header is sent at all.
        if (token.isNotEmpty()) {
            requestBuilder.header("token", token)
        }
        requestBuilder
                .header("version", "2")
                .header("app-type", "ANDROID")
                .method(original.method, original.body)
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}

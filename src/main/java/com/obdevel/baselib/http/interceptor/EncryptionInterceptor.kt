/*
 * Signs outgoing requests. For GET query parameters, or for POST form fields, it collects the
 * non-empty pairs and adds a timestamp in seconds. It then sorts the pairs by key and joins them
 * as key=value&... text. The result of MD5Util.string2MD5 on that text is appended as a sign
 * parameter, in the rebuilt URL for GET or in the rebuilt body for POST. Requests with no such
 * pairs pass through unchanged.
 */
package com.obdevel.baselib.http.interceptor

import com.obdevel.baselib.utils.MD5Util
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class EncryptionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.url.newBuilder()
        val list = ArrayList<Bean>()
        val method = request.method
        if (method == "GET") {
            val url = builder.build()
            val queryParameterNames = url.queryParameterNames
            queryParameterNames.forEach {
                // GET values come back decoded, while POST values are taken still form-encoded, so
                // the two methods sign text in different forms.
                val value = url.queryParameter(it) ?: ""
                if (value.isNotEmpty()) {
                    list.add(Bean(it, value))
                }
            }
        } else if (method == "POST") {
            if (request.body is FormBody) {
                val formBody = request.body as FormBody
                val size = formBody.size
                if (size > 0) {
                    for (i in 0 until size) {
                        val key = formBody.encodedName(i)
                        val value = formBody.encodedValue(i)
                        if (value.isNotEmpty()) {
                            list.add(Bean(key, value))
                        }
                    }
                }
            }
        }
        // The timestamp is added only when other pairs exist, so a request with no parameters gets
        // no timestamp and no sign.
        if (list.isNotEmpty()) {
            list.add(Bean("timestamp", (System.currentTimeMillis() / 1000).toString()))
        }

        return if (list.isEmpty()) chain.proceed(request) else {
            // Sorting makes the signed text independent of the original parameter order: ?b=2&a=1
            // is signed as a=1&b=2&timestamp=<seconds>.
            Collections.sort(list, KeysSortComparator())
            val newRequestBuild = request.newBuilder()
            val url = builder.build()
            var buffer = StringBuilder()

            list.forEach {
                if (buffer.isNotEmpty()) {
                    buffer.append("&")
                }
                buffer.append(it.key);buffer.append("="); buffer.append(it.value)
            }
            when (request.method) {
                "GET" -> {
                    // The original query is discarded and rebuilt from the sorted list, so
                    // empty-valued parameters do not reach the server.
                    val newUrlBuilder = url.newBuilder().query(null).fragment(null)
                    list.forEach { newUrlBuilder.addQueryParameter(it.key, it.value) }
                    newUrlBuilder.addQueryParameter("sign", MD5Util.string2MD5(buffer.toString()))
                    newRequestBuild.url(newUrlBuilder.build())
                    chain.proceed(newRequestBuild.build())
                }
                "POST" -> {
                    // The body is replaced by the signed text plus &sign=..., and the original
                    // body's content type is kept.
                    val body = "$buffer&sign=${MD5Util.string2MD5(buffer.toString())}"
                    val requestBody = body.toRequestBody(request.body?.contentType())
                    newRequestBuild.url(request.url).post(requestBody)
                    chain.proceed(newRequestBuild.build())
                }
                else -> {
                    chain.proceed(request)
                }
            }
        }
    }

    private data class Bean(val key: String, val value: String)

    private class KeysSortComparator : Comparator<Bean> {
        override fun compare(o1: Bean?, o2: Bean?): Int {
            // Keys are compared by string order alone, and duplicate keys compare equal. Because
            // Collections.sort is stable, duplicates keep their collected order.
            val i = if (o1 == null) {
                0
            } else o1.key.compareTo(o2?.key ?: "")
            return if (i > 0) {
                1
            } else if (i < 0) {
                -1
            } else {
                0
            }
        }
    }
}

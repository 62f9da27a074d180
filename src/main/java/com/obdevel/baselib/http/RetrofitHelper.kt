/*
 * Builds Retrofit service proxies on demand, with JSON handled by Gson and calls exposed as RxJava
 * 3 types. Every call to a getter builds a new Retrofit instance and a new OkHttpClient, so
 * nothing is cached even though this is a singleton object. Each request passes through the
 * encryption, header and logging interceptors in that order. The base URL comes from the
 * "obdevel.baseUrl" system property when it is set, otherwise from a fixed default.
 */
package com.obdevel.baselib.http

import com.obdevel.baselib.http.interceptor.EncryptionInterceptor
import com.obdevel.baselib.http.interceptor.HeaderInterceptor
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 描述　:okhttp+retrofit+RxJava 单例模式的封装
 */
object RetrofitHelper {
    /**
     * Fifteen seconds, applied separately to the connect, read and write timeouts.
     */
    private const val DEFAULT_TIMEOUT: Long = 15

    fun <T> getPublicService(service: Class<T>): T {
        return getService(service)
    }

    fun <T> getTechnicianService(service: Class<T>): T {
        return getService(service)
    }

    fun <T> getActivityService(service: Class<T>): T {
        return getService(service)
    }

    /**
     * 创建对应服务
     *
     * @param service 服务
     * @param <T>     泛型
     * @return 对应的服务
     */
    private fun <T> getService(
        service: Class<T>
    ): T {
        // Because the client is rebuilt here each time, services obtained by separate calls do not
        // share a connection pool. Callers should keep the returned service rather than fetching
        // it per request.
        return Retrofit.Builder()
            .baseUrl(getServiceBaseUrl())
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create()) // 添加Gson转换器
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create()) // 添加Rx适配器
            .build()
            .create(service)
    }

    private fun getOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient()
            .newBuilder()
        // Level NONE means this interceptor logs nothing, even though it sits in the chain.
        val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)
        // OkHttp runs application interceptors in the order they are added. EncryptionInterceptor
        // therefore sees each request first and each response last.
        builder
            .addInterceptor(EncryptionInterceptor())
            .addInterceptor(HeaderInterceptor())//加密拦截器在前
            .addInterceptor(loggingInterceptor)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true) //错误重连

        return builder.build()
    }

    /**
     * @return 基本服务BaseUrl
     */
    private fun getServiceBaseUrl(): String = System.getProperty("obdevel.baseUrl") ?: "https://api.service.example"

    class TrustAllCerts : X509TrustManager {
        override fun checkClientTrusted(
            chain: Array<X509Certificate>, authType: String
        ) {
        }

        override fun checkServerTrusted(
            chain: Array<X509Certificate>, authType: String
        ) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }
}

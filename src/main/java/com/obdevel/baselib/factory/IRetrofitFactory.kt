/*
 * Obtains Retrofit service proxies for three named service groups.
 */
package com.obdevel.baselib.factory

interface IRetrofitFactory {
    fun <T> obtainRetrofitPublicService(service: Class<T>): T
    fun <T> obtainRetrofitTechnicianService(service: Class<T>): T
    fun <T> obtainRetrofitActivityService(service: Class<T>): T
}

/*
 * Forwards each factory method to the matching RetrofitHelper getter. Those getters all build the
 * same way, so only the name differs between them.
 */
package com.obdevel.baselib.factory

import com.obdevel.baselib.http.RetrofitHelper

class RetrofitFactoryImp : IRetrofitFactory {
    override fun <T> obtainRetrofitPublicService(service: Class<T>): T = RetrofitHelper.getPublicService(service)
    override fun <T> obtainRetrofitTechnicianService(service: Class<T>): T = RetrofitHelper.getTechnicianService(service)
    override fun <T : Any?> obtainRetrofitActivityService(service: Class<T>): T =RetrofitHelper.getActivityService(service)
}

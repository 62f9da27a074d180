/*
 * Adds or updates a technician's recurring service time, given as weeks with a start and an end
 * time, through the technician Retrofit service. Both methods pass their four arguments in the
 * same order. Each returns null if the factory or service lookup is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.mvp.contract.ServiceTimeContract
import io.reactivex.rxjava3.core.Observable

class ServiceTimeModel : BaseModel(), ServiceTimeContract.Model {
    override fun addServiceTime(techId: Int, weeks: String, startTime: String, endTime: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.addServiceTime(techId, weeks, startTime, endTime)
    }

    override fun updateServiceTime(techId: Int, weeks: String, startTime: String, endTime: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateServiceTime(techId, weeks, startTime, endTime)
    }
}

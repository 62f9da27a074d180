/*
 * Reads a technician's service time for one day, and updates that day's periods and state, through
 * the technician Retrofit service. Each method returns null if the factory or service lookup is
 * null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.TechServiceTimeBean
import com.obdevel.tech.mvp.contract.TimeContract
import io.reactivex.rxjava3.core.Observable

class TimeModel : BaseModel(), TimeContract.Model {
    override fun getTechServiceTime(techId: Int, day: String): Observable<HttpResult<TechServiceTimeBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getTechServiceTime(techId, day)
    }

    override fun updateTechServiceTime(techId: Int, day: String, periods: String, state: Int): Observable<HttpResult<Any>>? {
        // The service call takes state before day and periods, so the arguments are passed in a
        // different order from the one declared here.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateTechServiceTime(techId, state, day, periods)
    }
}

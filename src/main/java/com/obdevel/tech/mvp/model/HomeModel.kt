/*
 * Requests the hot list for a location, forwarding lat, lon and order unchanged; the response is
 * typed as HttpResult<Any>, so callers must interpret the payload themselves.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.mvp.contract.HomeContract

import io.reactivex.rxjava3.core.Observable

class HomeModel : BaseModel(), HomeContract.Model {

    override
    fun getHotList(
        lat: Double,
        lon: Double,
        order: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getHotList(lat, lon, order)
    }


}

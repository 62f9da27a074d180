/*
 * Changes the service date and time of one order, identified by orderNo, through the technician
 * Retrofit service. It returns the unsubscribed Observable, or null when the factory or service
 * lookup is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.mvp.contract.UpdateServiceTimeContract
import io.reactivex.rxjava3.core.Observable

class UpdateServiceTimeModel : BaseModel(), UpdateServiceTimeContract.Model {
    override fun updateOrderServiceTime(techId: Int, orderNo: String, serviceDate: String, serviceTime: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateOrderServiceTime(techId, orderNo, serviceDate, serviceTime)
    }
}

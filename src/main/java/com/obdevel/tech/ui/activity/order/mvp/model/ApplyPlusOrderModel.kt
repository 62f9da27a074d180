/*
 * Builds the two order requests by passing the arguments unchanged to the technician API service
 * taken from the inherited retrofitFactory.
 */
package com.obdevel.tech.ui.activity.order.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.ui.activity.order.mvp.contract.ApplyPlusOrderContract

import io.reactivex.rxjava3.core.Observable

class ApplyPlusOrderModel :BaseModel(), ApplyPlusOrderContract.Model {
    override fun orderPlusTimeCheck(techId: Int, orderNo: String, time: Int): Observable<HttpResult<String>>? {
        // If retrofitFactory or the service it returns is null, the safe calls make this return
        // null instead of throwing, and the presenter's ?.run then sends nothing.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.orderPlusTimeCheck(techId, orderNo, time)
    }

    override fun createOrderPlus(techId: Int, orderNo: String, orderFee: Int, time: Int, reason: String) : Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.createOrderPlus(techId, orderNo, orderFee, time, reason)
    }
}

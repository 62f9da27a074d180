/*
 * Sends the refusal of an order, identified by orderNo and carrying a remark, through the
 * technician Retrofit service. It returns null if the factory or service lookup is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.mvp.contract.RefuseOrderContract
import io.reactivex.rxjava3.core.Observable

class RefuseOrderModel : BaseModel(), RefuseOrderContract.Model {
    override fun disagreeOrder(techId: Int, orderNo: String, remark: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.disagreeOrder(techId, orderNo, remark)
    }
}

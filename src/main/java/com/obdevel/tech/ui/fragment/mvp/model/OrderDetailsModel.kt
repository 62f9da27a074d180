package com.obdevel.tech.ui.fragment.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.OrderDetailsBean
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderDetailsContract

import io.reactivex.rxjava3.core.Observable

/**
 *
 * @ClassName:      OrderDetailsModel
 * @Description:    订单详情 M
 */
class OrderDetailsModel : BaseModel(), OrderDetailsContract.Model {

    /**
     * Returns null when retrofitFactory gives null. The ?. chain then makes no request.
     */
    override fun getOrderDetails(
        techId: Int, orderNo: String
    ): Observable<HttpResult<OrderDetailsBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getOrderDetail(techId, orderNo)
    }
}

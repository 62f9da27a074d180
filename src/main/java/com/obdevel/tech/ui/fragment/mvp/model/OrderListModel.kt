/*
 * Builds the query for one page of the order list and requests it from the API service.
 */
package com.obdevel.tech.ui.fragment.mvp.model

import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.OrderListBean
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderListContract

import io.reactivex.rxjava3.core.Observable

/**
 *
 * @ClassName:      OrderListModel
 * @Description:    订单列表 M
 */
class OrderListModel : BaseModel(), OrderListContract.Model {
    override fun getOrderList(
        techId: Int, pn: Int, serviceDate: String, state: Int
    ): Observable<HttpPageResult<OrderListBean>>? {
        val queryMap = HashMap<String, String>()
        queryMap["techId"] = techId.toString()
        queryMap["pn"] = pn.toString()
        // The page size is fixed by AppConfig.PAGE_SIZE, so only pn changes from call to call.
        queryMap["ps"] = AppConfig.PAGE_SIZE.toString()
        // -1 means no state filter, so the key is left out. For example, state 2 adds
        // businessOrderState=2.
        if (state != -1) {
            queryMap["businessOrderState"] = "$state"
        }
        // An empty date also leaves serviceDate out of the query.
        if (serviceDate != "") {
            queryMap["serviceDate"] = serviceDate
        }

        // Yields null, and makes no request, when retrofitFactory is null.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getOrderList(queryMap)
    }


}

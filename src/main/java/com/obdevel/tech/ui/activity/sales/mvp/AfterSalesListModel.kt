/*
 * Requests one page of after-sales items of the given type via the technician Retrofit service;
 * null if the factory or service is null.
 */
package com.obdevel.tech.ui.activity.sales.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.tech.api.ApiTechService

class AfterSalesListModel:BaseModel(),AfterSalesListContract.Model {
    override fun getAfterSalesList(
        techId: Int,
        type: Int,
        pn: Int,
    )=retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getAfterSalesList(techId,type,pn)

}

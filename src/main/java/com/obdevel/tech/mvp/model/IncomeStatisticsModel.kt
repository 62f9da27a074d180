/*
 * Fetches order income for a technician, passing techId, pn and days in the same order to
 * getOrderIncome, whose bean is returned directly rather than inside an HttpResult.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.OrderIncomeBean
import com.obdevel.tech.mvp.contract.IncomeStatisticsContract

import io.reactivex.rxjava3.core.Observable

class IncomeStatisticsModel :BaseModel(),IncomeStatisticsContract.Model{
    override fun getOrderIncome(techId: Int, pn: Int, days: String): Observable<OrderIncomeBean>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getOrderIncome(techId, pn, days)


}

/*
 * Builds the details request through the technician Retrofit service; the safe-call chain yields
 * null if the factory or service is null.
 */
package com.obdevel.tech.ui.activity.sales.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.tech.api.ApiTechService

class AfterSalesDetailsModel: BaseModel(),AfterSalesDetailsContract.Model {
    override fun getAfterSalesDetails(
        techId: Int,
        reverseNo: String,
    )= retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getAfterSalesDetails(techId, reverseNo)
}

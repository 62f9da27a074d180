/*
 * Maps the bill-details request onto the technician service's getWalletDetail, passing techId and
 * id in that order. A null retrofitFactory or service makes the method return null.
 */
package com.obdevel.tech.ui.activity.mine.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.BillDetailsBean
import com.obdevel.tech.ui.activity.mine.mvp.contract.BillDetailsContract

import io.reactivex.rxjava3.core.Observable

class BillDetailsModel : BaseModel(), BillDetailsContract.Model {
    override fun getBillDetails(techId: Int, id: Int): Observable<HttpResult<BillDetailsBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getWalletDetail(techId,id)
    }
}

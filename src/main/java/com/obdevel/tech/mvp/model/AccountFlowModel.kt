/*
 * Fetches account flow entries for a technician through the technician Retrofit service.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.WalletListSuperBean
import com.obdevel.tech.mvp.contract.AccountFlowContract

import io.reactivex.rxjava3.core.Observable

class AccountFlowModel : BaseModel(), AccountFlowContract.Model {
    /**
     * Returns the response bean itself rather than inside an HttpResult, and null when
     * retrofitFactory is null because every step is a safe call.
     */
    override fun getAccountFlowList(
        techId: Int,
        type: Int,
        startDate: Long,
        endDate: Long,
        ps: Int,
        pn: Int
    ): Observable<WalletListSuperBean>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getWalletPage(techId, type, startDate, endDate, ps, pn)
}

/*
 * Requests a technician's bank cards as a list through the technician Retrofit service; the result
 * is null if retrofitFactory is null, because the calls are safe calls.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.BankCardBean
import com.obdevel.tech.mvp.contract.BankCardContract

import io.reactivex.rxjava3.core.Observable

class BankCardModel : BaseModel(), BankCardContract.Model {
    override fun getBankCardList(techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getBankCardList(techId)
}

/*
 * Fetches a technician's IdCardBean record by techId; the Observable is null whenever
 * retrofitFactory is null, because every step uses a safe call.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.IdCardBean
import com.obdevel.tech.mvp.contract.IdentityAuthContract

import io.reactivex.rxjava3.core.Observable

class IdentityAuthModel : BaseModel(), IdentityAuthContract.Model {
    override fun getIdCard(techId: Int): Observable<HttpResult<IdCardBean>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getIdCard(techId)
}

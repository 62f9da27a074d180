/*
 * Forwards the order check and the techExit request to the technician service, each with only
 * techId. A null retrofitFactory or service yields null instead of an observable, and the Int from
 * orderDetect is passed through unchanged.
 */
package com.obdevel.tech.ui.activity.mine.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.ui.activity.mine.mvp.contract.SecurityMoneyContract

import io.reactivex.rxjava3.core.Observable

class SecurityMoneyModel : BaseModel(), SecurityMoneyContract.Model {
    override fun orderDetect(techId: Int): Observable<HttpResult<Int>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.orderDetect(techId)
    }

    override fun techExit(techId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.techExit(techId)
    }
}

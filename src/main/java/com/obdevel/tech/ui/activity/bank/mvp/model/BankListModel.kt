/*
 * Fetches the bank list for a technician id through the technician API service. It returns null
 * rather than an Observable when the retrofit factory or service is missing.
 */
package com.obdevel.tech.ui.activity.bank.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.BankListBean
import com.obdevel.tech.ui.activity.bank.mvp.contract.BankListContract
import io.reactivex.rxjava3.core.Observable

class BankListModel : BaseModel(), BankListContract.Model {
    override fun getBankList(techId: Int): Observable<HttpResult<List<BankListBean>>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getBankList(techId)
    }
}

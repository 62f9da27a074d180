/*
 * Fetches a technician's saved bank cards and deletes one card by id. Each method makes one call
 * on the technician API service from the retrofit factory, and either yields null when that
 * factory or service is missing.
 */
package com.obdevel.tech.ui.activity.bank.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.BankCardBean
import com.obdevel.tech.ui.activity.bank.mvp.contract.BankCardManagerContract
import io.reactivex.rxjava3.core.Observable

class BankCardManagerModel : BaseModel(), BankCardManagerContract.Model {
    override fun getBankCardManagerList(techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getBankCardList(techId)
    }

    /**
     * Both ids are needed here, the technician's and the card's.
     */
    override fun deleteBankCard(techId: Int, bankCardId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.deleteBankCardList(techId, bankCardId)
    }
}

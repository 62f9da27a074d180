/*
 * Loads a technician's wallet, and an Int from getBord, through the technician Retrofit service.
 * Each call returns the unsubscribed Observable, or null when the factory or service lookup is
 * null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.WalletBean
import com.obdevel.tech.mvp.contract.WalletContract
import io.reactivex.rxjava3.core.Observable

class WalletModel : BaseModel(), WalletContract.Model {
    override fun getWallet(techId: Int): Observable<HttpResult<WalletBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getWallet(techId)
    }

    override fun getBord(techId: Int): Observable<HttpResult<Int>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getBord(techId)
    }
}

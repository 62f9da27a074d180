/*
 * Builds the withdrawal request through the technician API service taken from the base model's
 * Retrofit factory.
 */
package com.obdevel.tech.ui.activity.wallet.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService

import io.reactivex.rxjava3.core.Observable

class WithdrawModel : BaseModel(), WithdrawContact.Model {
    override fun withdraw(techId: Int, orderFee: Int, brokerFee: Int, bankName: String, bankAddr: String, cardNo: String, realName: String): Observable<HttpResult<Any>>? {
        // The service expects realName before the bank fields; any null in the chain yields null.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.withdraw(techId, orderFee, brokerFee, realName, bankName, bankAddr, cardNo)
    }
}

/*
 * Sends the logout request through the public service obtained from retrofitFactory. If the
 * factory or the service is null, the chain yields null instead of an observable, so callers must
 * check for it.
 */
package com.obdevel.tech.ui.activity.mine.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.ui.activity.mine.mvp.contract.AccountLogoutContract

import io.reactivex.rxjava3.core.Observable

class AccountLogoutModel : BaseModel(), AccountLogoutContract.Model {
    override fun accountLogout(techId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.accountLogout(techId)
    }
}

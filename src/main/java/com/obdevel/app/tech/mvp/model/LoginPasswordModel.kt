/*
 * Sends a password login through the public API service and passes the phone as the account. The
 * chain uses safe calls, so a null retrofitFactory or a null service makes login return null
 * instead of an observable.
 */
package com.obdevel.app.tech.mvp.model

import com.obdevel.app.tech.mvp.contract.LoginPasswordContract
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class LoginPasswordModel : BaseModel(), LoginPasswordContract.Model {
    override fun login(
        phone: String,
        password: String,
        registrationId: String
    ): Observable<HttpResult<LoginResultBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.login(
                account = phone,
                password = password,
                registrationId = registrationId
            )
    }
}

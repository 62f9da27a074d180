/*
 * Builds the token-refresh request body and passes it to the public API service, returning that
 * call's observable, or null when the Retrofit factory or service is unavailable.
 */
package com.obdevel.app.tech.token.mvp.model

import com.obdevel.app.tech.token.mvp.contract.RefreshTokenContract
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class RefreshTokenModel : BaseModel(), RefreshTokenContract.Model {

    override fun refreshToken(
        techId: Int,
        token: String,
        registrationId: String
    ): Observable<HttpResult<String>>? {
        val map = LinkedHashMap<String, Any>()
        // Callers pass -1 when no tech is known, and the techId key is then left out. For example,
        // techId 7 sends three keys, while -1 sends only token and registrationId.
        if (techId!=-1){
            map["techId"] = techId
        }
        map["token"] = token
        map["registrationId"] = registrationId
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.refreshToken(map)
    }
}

/*
 * Calls smsLogin on the public ApiPublicService with the phone, captcha, registrationId and the
 * type "FIND_PASSWORD". It returns the login result Observable, or null when the factory or
 * service lookup is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.mvp.contract.SettingForgetPasswordContract
import io.reactivex.rxjava3.core.Observable

class SettingForgetPasswordModel : BaseModel(), SettingForgetPasswordContract.Model {
    override fun login(phone: String, captcha: String, registrationId: String): Observable<HttpResult<LoginResultBean>>? {
        // the third and fourth parameters keep their default values
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.smsLogin(phone, captcha, registrationId = registrationId, type = "FIND_PASSWORD")
    }
}

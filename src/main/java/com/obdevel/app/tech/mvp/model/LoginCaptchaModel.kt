package com.obdevel.app.tech.mvp.model

import com.obdevel.app.tech.mvp.contract.LoginCaptchaContract
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class LoginCaptchaModel : BaseModel(), LoginCaptchaContract.Model {
    override fun login(
        phone: String,
        captcha: String,
        registrationId: String
    ): Observable<HttpResult<LoginResultBean>>? {
        // Yields null if retrofitFactory is null. type is always "LOGIN" here, and the
        // captcha is sent as smsCode.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.smsLogin(
                phone = phone,
                smsCode = captcha,
                registrationId = registrationId,
                type = "LOGIN"
            )
    }
}

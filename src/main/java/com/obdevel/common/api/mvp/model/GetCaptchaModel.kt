/*
 * Requests a captcha for a phone number and a type string, forwarding both directly to the public
 * service. The call yields null if the Retrofit factory or the service is null.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 获取验证码
 */
class GetCaptchaModel(

) : BaseModel(), GetCaptchaContract.Model {

    override fun getCaptcha(phone: String, type: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getCaptcha(phone, type)
    }
}

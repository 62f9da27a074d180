/*
 * Builds the registration request as an ordered map of form fields and submits it through the
 * public API service's register call.
 */
package com.obdevel.app.tech.mvp.model

import com.obdevel.app.tech.mvp.contract.RegisteredAccountContract
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.baselib.push.RegistrationUtil

import io.reactivex.rxjava3.core.Observable

import java.util.LinkedHashMap

class RegisteredAccountModel : BaseModel(), RegisteredAccountContract.Model {
    override fun registered(
        phone: String,
        captcha: String,
        registrationId: String,
        wxOpenId: String,
        wxName: String,
        wxUnionId: String,
        wxHeadImgUrl: String
    ): Observable<HttpResult<LoginResultBean>>? {
        val map = LinkedHashMap<String, String>()
        map["phone"] = phone
        map["smsCode"] = captcha
        // Brand and model come from RegistrationUtil; if its instance is null, the field is still
        // sent, as an empty string.
        map["mobileBrand"] = RegistrationUtil.instance()?.getManufacturer() ?: ""
        map["mobileModel"] = RegistrationUtil.instance()?.getModel() ?: ""
        map["registrationId"] = registrationId
        // WeChat data is only sent when every field is present
        if(wxOpenId.isNotEmpty() && wxName.isNotEmpty() && wxUnionId.isNotEmpty() && wxHeadImgUrl.isNotEmpty()) {
            // Example: with wxName empty, the map keeps only its five base keys; with all four
            // WeChat fields set, it grows to nine.
            map["openId"] = wxOpenId
            map["wxName"] = wxName
            map["unionId"] = wxUnionId
            map["headImgUrl"] = wxHeadImgUrl
        }
        // Returns null when retrofitFactory or the service is null, so callers must handle a
        // missing observable.
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.register(map = map)
    }
}

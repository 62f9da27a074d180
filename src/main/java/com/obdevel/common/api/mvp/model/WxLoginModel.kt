/*
 * Logs in with a WeChat openId and a registration ID. registrationId is passed as a named
 * argument, so it does not depend on its position in the service method. The call returns null
 * when no factory or service exists.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.WxLoginContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 微信登录
 */
class WxLoginModel(

) : BaseModel(), WxLoginContract.Model {
    override fun wxLogin(openId: String, registrationId: String): Observable<HttpResult<LoginResultBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.wxLogin(openId, registrationId = registrationId)
    }

}

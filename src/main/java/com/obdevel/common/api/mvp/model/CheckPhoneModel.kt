/*
 * Checks a phone number through the public service and passes the string on unchanged. It returns
 * an Observable of an integer result, or null when no factory or service is available.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.CheckPhoneContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 登陆校验手机号返回值校验 登陆逻辑
 */
class CheckPhoneModel(

) : BaseModel(), CheckPhoneContract.Model {
    override fun checkPhone(phone: String): Observable<HttpResult<Int>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.checkPhone(phone)
    }

}

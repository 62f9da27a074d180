/*
 * Holds two WeChat-related public-service calls. getWxInfo exchanges a code for WeChat info, and
 * wxBinding sends a member ID with openId, name, unionId and head image URL. Arguments pass
 * through unchanged in the declared order, and a missing factory or service yields null.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.WxInfoBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.WxInfoContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 获取微信登录access
 */
class WxInfoModel(

) : BaseModel(), WxInfoContract.Model {
    override fun wxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String): Observable<HttpResult<Any?>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.wxBinding(memberId, openId, wxName, unionId, headImgUrl)
    }

    override fun getWxInfo(code: String): Observable<HttpResult<WxInfoBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.getWxInfo(code)
    }

}

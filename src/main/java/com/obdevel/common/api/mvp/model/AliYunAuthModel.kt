/*
 * Wraps two public-service calls for the AliYun authentication flow: one requests a certify ID for
 * a technician and a meta info string, and the other sends the technician ID back with a certify
 * ID. Each method builds a LinkedHashMap body and returns null instead of an Observable when the
 * Retrofit factory or the service it yields is null.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.AliYunAuthCertifyIdBean
import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.AliYunAuthContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 阿里云认证
 */
class AliYunAuthModel(

) : BaseModel(), AliYunAuthContract.Model {
    override fun getAliYunAuthCertifyId(
        techId: Int,
        metaInfo: String,
    ): Observable<HttpResult<AliYunAuthCertifyIdBean>>? {
        // LinkedHashMap keeps insertion order, so techId comes before metaInfo in the body.
        val map = LinkedHashMap<String, Any>()
        map["techId"] = techId
        map["metaInfo"] = metaInfo
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getAliYunAuthCertifyId(
                map
            )
    }

    override fun synchronousAliYunAuthData(
        techId: Int,
        certifyId: String,
    ): Observable<HttpResult<Any?>>? {
        val map = LinkedHashMap<String, Any>()
        map["techId"] = techId
        map["certifyId"] = certifyId
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.synchronousAliYunAuthData(
                map
            )
    }

}

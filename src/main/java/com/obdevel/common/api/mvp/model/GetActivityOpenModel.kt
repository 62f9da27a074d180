/*
 * Queries activity state through the public service. getActivityOpen takes a technician ID and an
 * activity code, and getActivityPrefectureOrSubsidy takes only the technician ID. Both pass their
 * arguments straight through without a map and return null when the factory or service is missing.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.GetActivityOpenBean
import com.obdevel.baselib.api.PrefectureOrSubsidyBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.GetActivityOpenContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 获取活动是否终止
 */
class GetActivityOpenModel(

) : BaseModel(), GetActivityOpenContract.Model {
    override fun getActivityOpen(techId: Int, code: String): Observable<HttpResult<GetActivityOpenBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.getActivityOpen(techId,code)
    }

    override fun getActivityPrefectureOrSubsidy(techId: Int): Observable<HttpResult<PrefectureOrSubsidyBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.getPrefectureOrSubsidy(techId)
    }

}

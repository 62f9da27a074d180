/*
 * Reports a push registration change by sending the old and new push IDs, together with device
 * brand and model fields, in one map to the public service. The call returns null if the factory
 * or the service is missing.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.RefreshPushContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description:刷新 push
 */
class RefreshPushModel(

) : BaseModel(), RefreshPushContract.Model {
    override fun refreshPush(techId: Int, oldPushId: String, newPushId: String): Observable<HttpResult<Any>>? {
        val map = LinkedHashMap<String, Any>()
        // As in logout, -1 means techId is omitted and the map starts with mobileBrand.
        if (techId != -1) {
            map["techId"] = techId
        }
        map["mobileBrand"] = "samsung"
        map["mobileModel"] = "Galaxy S4"
        map["oldRegId"] = oldPushId
        map["newRegId"] = newPushId
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.refreshPushId(map)
    }

}

/*
 * Sends a logout request carrying a registration ID and, when known, the technician ID. It returns
 * null if the factory or the service is absent.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.LogoutContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description:退出登录
 */
class LogoutModel(

) : BaseModel(), LogoutContract.Model {
    override fun logout(techId: Int, registrationId: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.logout(LinkedHashMap<String, Any>().apply {
                // A techId of -1 is left out. With registrationId r1, techId -1 sends
                // {registrationId=r1}, while techId 5 sends {techId=5, registrationId=r1}.
                if (techId != -1) {
                    put("techId", techId)
                }
                put("registrationId", registrationId)
            })
    }

}

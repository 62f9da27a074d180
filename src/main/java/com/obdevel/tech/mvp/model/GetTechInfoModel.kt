/*
 * Fetches two sets of a technician's data, the mine-page summary and the profile info, each by
 * techId through the technician Retrofit service.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.api.TechMineFragmentBean
import com.obdevel.tech.mvp.contract.GetTechInfoContract

import io.reactivex.rxjava3.core.Observable

class GetTechInfoModel : BaseModel(), GetTechInfoContract.Model {
    /**
     * Both methods return null when retrofitFactory is null, so presenters must handle a missing
     * Observable.
     */
    override
    fun getTechMineFragment(techId: Int): Observable<HttpResult<TechMineFragmentBean>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getTechMineFragment(techId)

    override fun getTechInfo(techId: Int): Observable<HttpResult<TechInfoBean>>? =
        retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getTechInfo(techId)


}

/*
 * Submits a technician's suggestion, with its type, detail text and filePaths string, through the
 * technician Retrofit service. It returns null if the factory or service lookup is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.mvp.contract.SuggestContract
import io.reactivex.rxjava3.core.Observable

class SuggestModel : BaseModel(), SuggestContract.Model {
    override fun addSuggest(techId: Int, suggestType: Int, detail: String, filePaths: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.addSuggest(techId, suggestType, detail, filePaths)
    }
}

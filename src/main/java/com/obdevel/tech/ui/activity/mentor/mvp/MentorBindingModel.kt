/*
 * Builds the requests for reading and answering a technician's mentor binding through the
 * technician Retrofit service. Both methods use safe calls, so each yields null rather than an
 * Observable when the factory or service is null, and the presenter then sends nothing.
 */
package com.obdevel.tech.ui.activity.mentor.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.MentorBindingBean
import io.reactivex.rxjava3.core.Observable

class MentorBindingModel : BaseModel(), MentorBindingContract.Model {
    override fun getMentorBinding(techId: Int): Observable<HttpResult<MentorBindingBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getMentorBinding(techId)
    }

    // The service expects 1 for agree and 2 for reject
    override fun binding(techId: Int, isAgree: Boolean): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.mentorBinding(techId, if (isAgree) 1 else 2)
    }
}

/*
 * Turns a dismiss request into a technician-service Observable, and the safe calls make it yield
 * null when the Retrofit factory or service is null, which callers must tolerate.
 */
package com.obdevel.tech.ui.activity.mentor.mvp

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import io.reactivex.rxjava3.core.Observable

class MentorBindingApplyUnbindModel : BaseModel(), MentorBindingApplyUnbindContract.Model {
    override fun dismissMentorBinding(techId: Int, reason: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.dismissMentorBinding(techId, reason)
    }
}

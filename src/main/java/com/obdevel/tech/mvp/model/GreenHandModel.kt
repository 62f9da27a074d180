/*
 * Fetches the study steps a technician has finished as a paged result; techId is the only
 * parameter, and the safe calls yield null when retrofitFactory is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.StudyFinishStepBean
import com.obdevel.tech.mvp.contract.GreenHandContract

import io.reactivex.rxjava3.core.Observable

class GreenHandModel : BaseModel(), GreenHandContract.Model {

    override fun getStudyFinishStep(techId: Int): Observable<HttpPageResult<StudyFinishStepBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getStudyFinishStep(techId)
    }


}

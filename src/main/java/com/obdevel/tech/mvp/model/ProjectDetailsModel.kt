/*
 * Fetches one project's details for a technician through the technician Retrofit service. It
 * returns the unsubscribed Observable, or null when the factory or service lookup yields null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.ProjectDetailBean
import com.obdevel.tech.mvp.contract.ProjectDetailsContract
import io.reactivex.rxjava3.core.Observable

class ProjectDetailsModel : BaseModel(), ProjectDetailsContract.Model {
    override fun getProjectDetail(techId: Int, projectId: Int): Observable<HttpResult<ProjectDetailBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getProjectDetail(techId, projectId)
    }
}

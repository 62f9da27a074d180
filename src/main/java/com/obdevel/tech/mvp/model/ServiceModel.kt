/*
 * Lists a technician's projects page by page, and takes a project off the shelf or moves it to the
 * top, all through the technician Retrofit service. Each method returns the unsubscribed
 * Observable, or null when the factory or service lookup is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.ProjectBean
import com.obdevel.tech.mvp.contract.ServiceContract
import io.reactivex.rxjava3.core.Observable

class ServiceModel : BaseModel(), ServiceContract.Model {

    override fun getProjectList(techId: Int, ps: Int, pn: Int): Observable<HttpPageResult<ProjectBean>>? {
        // linkedMapOf keeps insertion order, so the map iterates as techId, ps, pn, and its values
        // stay Int rather than String.
        val map = linkedMapOf<String, Int>().apply {
            put("techId", techId)
            put("ps", ps)
            put("pn", pn)
        }
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getProjectList(map)
    }

    override fun offShelfProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.offShelfProject(techId, projectId)
    }

    override fun topProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.topProject(techId, projectId)
    }
}

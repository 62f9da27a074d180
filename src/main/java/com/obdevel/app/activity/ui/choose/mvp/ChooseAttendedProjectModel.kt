/*
 * Builds the request for one page of attended projects by passing the four arguments unchanged to
 * ApiActivityService, obtained from the base model's retrofitFactory.
 */
package com.obdevel.app.activity.ui.choose.mvp

import com.obdevel.app.activity.api.ApiActivityService
import com.obdevel.app.activity.api.ChooseAttendedProjectBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

/**
 * Holds no state of its own; every call looks up the service again through retrofitFactory.
 */
class ChooseAttendedProjectModel : BaseModel(), ChooseAttendedProjectContract.Model {

    override fun getAttendedProjectList(
        techId: Int, activityId: Int, catalogFirstId: Int, pn: Int
    ): Observable<HttpPageResult<ChooseAttendedProjectBean>>? {

        // Gives null when retrofitFactory or the service lookup gives null, so nothing is
        // requested.
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.getAttendedProjectList(techId, activityId, catalogFirstId, pn)
    }
}

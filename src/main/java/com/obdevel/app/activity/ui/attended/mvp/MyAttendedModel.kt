/*
 * Implements the model by asking retrofitFactory for an ApiActivityService and forwarding each
 * call to it unchanged. The result is null whenever the factory or the service is null.
 */
package com.obdevel.app.activity.ui.attended.mvp

import com.obdevel.app.activity.api.ApiActivityService
import com.obdevel.app.activity.api.MyAttendedBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class MyAttendedModel : BaseModel(), MyAttendedContract.Model {

    override fun getMyAttendedList(
        techId: Int,
        type: Int,
        pn: Int
    ): Observable<HttpPageResult<MyAttendedBean>>? {
        // Arguments are passed positionally in the order techId, type, pn, so the service
        // signature must keep that order.
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.getMyAttendedList(
                techId,
                type,
                pn
            )
    }

    override fun exitActivity(
        techId: Int,
        activityId: Int,
        projectId: Int,
        reason: String
    ): Observable<HttpResult<Any>>? {
        // The Observable is only built here; the caller subscribes to it, through httpResult in
        // the presenter.
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.exitActivity(techId, activityId, projectId, reason)
    }
}

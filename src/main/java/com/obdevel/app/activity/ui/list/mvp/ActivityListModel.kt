/*
 * Fetches one page of activities through the activity API service from the inherited retrofit
 * factory. A null factory or service makes it return null, so the presenter makes no request.
 */
package com.obdevel.app.activity.ui.list.mvp

import com.obdevel.app.activity.api.ActivityListBean
import com.obdevel.app.activity.api.ApiActivityService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

class ActivityListModel : BaseModel(), ActivityListContract.Model {

    override fun getActivityList(techId: Int, pn: Int): Observable<HttpPageResult<ActivityListBean>>? {
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)?.getActivityList(techId, pn)
    }
}

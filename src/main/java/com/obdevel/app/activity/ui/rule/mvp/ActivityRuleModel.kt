/*
 * Fetches a single activity rule through the activity API service from the inherited retrofit
 * factory. A null factory or service makes it return null, so the presenter makes no request.
 */
package com.obdevel.app.activity.ui.rule.mvp

import com.obdevel.app.activity.api.ActivityRuleBean
import com.obdevel.app.activity.api.ApiActivityService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class ActivityRuleModel : BaseModel(), ActivityRuleContract.Model {

    override fun getActivityRule(techId: Int, code: String): Observable<HttpResult<ActivityRuleBean>>? {
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)?.getActivityRule(techId, code)
    }
}

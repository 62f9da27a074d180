package com.obdevel.app.activity.ui.sign.mvp

import com.obdevel.app.activity.api.ApiActivityService
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class SignUpModel : BaseModel(), SignUpContract.Model {

    override fun applySignUpActivity(
        techId: Int, activityId: Int, catalogFirstId: Int, projectIds: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitActivityService(ApiActivityService::class.java)
            ?.applySignUpActivity(techId, activityId, catalogFirstId, projectIds)
    }
}

package com.obdevel.app.activity.ui.sign.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface SignUpContract {

    interface View : BaseContract.View {

        fun getActivityId(): Int

        fun getCatalogFirstId(): Int

        fun getProjectIds(): String

        fun onApplySignUpActivitySuccess()
    }

    interface Model : BaseContract.Model {

        fun applySignUpActivity(techId: Int, activityId: Int, catalogFirstId: Int, projectIds: String): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpApplySignUpActivity()
    }
}

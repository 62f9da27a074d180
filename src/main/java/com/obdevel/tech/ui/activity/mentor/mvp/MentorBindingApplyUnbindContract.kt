/*
 * Declares the view, presenter and model roles for dismissing a mentor binding, where the
 * presenter pulls the reason from the view and passes it to the model.
 */
package com.obdevel.tech.ui.activity.mentor.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface MentorBindingApplyUnbindContract {

    interface View : BaseContract.View {

        fun onDismissMentorBindingSuccess()

        fun getReason():String
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpDismissMentorBinding()

    }


    interface Model : BaseContract.Model {

        fun dismissMentorBinding(techId: Int, reason: String): Observable<HttpResult<Any>>?
    }
}

/*
 * Declares the roles for loading a technician's mentor binding and answering it: the presenter
 * fetches the bean or sends an agree or reject choice through the model, then calls back the view.
 */
package com.obdevel.tech.ui.activity.mentor.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.MentorBindingBean
import io.reactivex.rxjava3.core.Observable

interface MentorBindingContract {

    interface View : BaseContract.View {
        fun onGetMentorBindingSuccess(bean: MentorBindingBean?)
        /**
         * Receives the choice that was sent, so the view knows which answer succeeded.
         */
        fun onBindingSuccess(isAgree: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMentorBinding(isShowLoading: Boolean)
        fun httpBinding(isAgree: Boolean)
    }

    interface Model : BaseContract.Model {
        fun getMentorBinding(techId: Int): Observable<HttpResult<MentorBindingBean>>?
        fun binding(techId: Int, isAgree: Boolean): Observable<HttpResult<Any>>?
    }
}

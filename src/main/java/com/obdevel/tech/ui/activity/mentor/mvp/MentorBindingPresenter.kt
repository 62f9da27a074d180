/*
 * Fetches the logged-in technician's mentor binding and sends agree or reject answers. It does
 * neither when no technician id is known, and passes successful results on to the view.
 */
package com.obdevel.tech.ui.activity.mentor.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class MentorBindingPresenter : BasePresenter<MentorBindingContract.View, MentorBindingModel>(),
    MentorBindingContract.Presenter {
    override fun createModel(): MentorBindingModel {
        return MentorBindingModel()
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun httpGetMentorBinding(isShowLoading: Boolean) {
        if (getTechId() == -1) {
            return
        }
        // isShowLoading is forwarded to httpResult, and the view gets result.data as is, which may
        // be null.
        mModel?.getMentorBinding(getTechId())?.httpResult(mView, mModel, isShowLoading, { result ->
            mView?.onGetMentorBindingSuccess(result.data)
        })
    }

    override fun httpBinding(isAgree: Boolean) {
        if (getTechId() == -1) {
            return
        }
        // The same isAgree is passed back to the view, since the success result carries no data
        // about the choice.
        mModel?.binding(getTechId(), isAgree)?.httpResult(mView, mModel, onSuccess = {
            mView?.onBindingSuccess(isAgree)
        })
    }
}

/*
 * Checks that a technician is logged in and that the view gives a reason, then sends the dismiss
 * request and tells the view when it succeeds.
 */
package com.obdevel.tech.ui.activity.mentor.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class MentorBindingApplyUnbindPresenter : BasePresenter<MentorBindingApplyUnbindContract.View, MentorBindingApplyUnbindModel>(),
    MentorBindingApplyUnbindContract.Presenter {
    override fun createModel(): MentorBindingApplyUnbindModel {
        return MentorBindingApplyUnbindModel()
    }

    private fun getTechId(): Int {
        // -1 stands for no logged-in technician or no id, and callers return early on it without
        // sending anything.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun httpDismissMentorBinding() {
        if (getTechId() == -1) {
            return
        }
        mView?.apply {
            if (getReason().isEmpty()) {
                // An empty reason stops here with an error asking the user to fill in the
                // unbinding reason, so no request is made.
                mView?.showError("请填写解除绑定的理由")
                return
            }
            mModel?.dismissMentorBinding(getTechId(), getReason())?.httpResult(mView, mModel, onSuccess = {
                mView?.onDismissMentorBindingSuccess()
            })
        }
    }
}

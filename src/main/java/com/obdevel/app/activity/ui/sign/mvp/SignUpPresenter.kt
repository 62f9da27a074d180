package com.obdevel.app.activity.ui.sign.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class SignUpPresenter : BasePresenter<SignUpContract.View, SignUpModel>(), SignUpContract.Presenter {

    override fun createModel(): SignUpModel = SignUpModel()

    override fun httpApplySignUpActivity() {
        val techId = LoginResultHelp.getTech()?.techId ?: -1
        if (techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }
        mView?.let { view ->
            // No project chosen: nothing to submit.
            if (view.getProjectIds().isEmpty()) {
                view.showError("请选择参与活动的项目")
                return
            }
            mModel?.applySignUpActivity(techId, view.getActivityId(), view.getCatalogFirstId(), view.getProjectIds())
                ?.httpResult(mView, mModel) {
                    mView?.onApplySignUpActivitySuccess()
                }
        }
    }
}

/*
 * Loads the rule for the view's code on behalf of the logged-in technician. A missing login shows
 * an error and stops the load. Otherwise the model's result is handed to httpResult, which passes
 * the rule data to the view.
 */
package com.obdevel.app.activity.ui.rule.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class ActivityRulePresenter : BasePresenter<ActivityRuleContract.View, ActivityRuleModel>(), ActivityRuleContract.Presenter {

    override fun httpGetActivityRule() {
        val techId = getTechId()
        if (techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }
        mView?.let { mView ->
            mModel?.getActivityRule(techId = techId, mView.getCode())?.httpResult(mView, mModel) {
                // The presenter's current view is read when the response arrives, not the captured
                // lambda parameter that shares its name.
                this@ActivityRulePresenter.mView?.onGetActivityRuleSuccess(it.data)
            }
        }

    }

    // -1 when no technician is logged in
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun createModel(): ActivityRuleModel {
        return ActivityRuleModel()
    }
}

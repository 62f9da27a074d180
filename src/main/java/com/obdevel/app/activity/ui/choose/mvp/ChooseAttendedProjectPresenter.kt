/*
 * Loads one page of attended projects. It first checks that a logged-in tech id is available, then
 * reads the query values from the view. It hands the model's Observable to httpResult together
 * with mView and mModel, and the success lambda forwards the page data and total.
 */
package com.obdevel.app.activity.ui.choose.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.app.activity.api.ChooseAttendedProjectBean

class ChooseAttendedProjectPresenter : BasePresenter<ChooseAttendedProjectContract.View, ChooseAttendedProjectModel>(), ChooseAttendedProjectContract.Presenter {

    override fun createModel(): ChooseAttendedProjectModel = ChooseAttendedProjectModel()

    override fun httpGetAttendedProjectList() {

        val techId = getTechId()
        // getTechId yields -1 when there is no logged-in tech or its techId is null; the view then
        // gets an error and no request is built.
        if(techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }

        // With no attached view there are no parameters, so nothing is requested. The success
        // lambda reads mView again in case the view detached meanwhile, and a missing total is
        // reported as 0.
        mView?.let { view ->
            mModel?.getAttendedProjectList(
                techId,
                view.getActivityId(),
                view.getCatalogFirstId(),
                view.getPn()
            )?.httpResult(mView, mModel) { resultWrapper: HttpPageResult<ChooseAttendedProjectBean> ->

                mView?.onGetAttendedProjectListSuccess(
                    resultWrapper.data,
                    resultWrapper.total ?: 0
                )
            }
        }
    }

    /**
     * 获取当前技师Id
     */
    private fun getTechId(): Int = LoginResultHelp.getTech()?.techId ?: -1
}

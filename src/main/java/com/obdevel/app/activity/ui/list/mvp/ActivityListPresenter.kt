/*
 * Loads a page of the logged-in technician's activity list. It reads the technician id, asks the
 * view for the page number, requests that page from the model and passes the returned items back
 * to the view.
 */
package com.obdevel.app.activity.ui.list.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class ActivityListPresenter : BasePresenter<ActivityListContract.View, ActivityListModel>(), ActivityListContract.Presenter {

    override fun httpGetActivityList() {
        val techId = getTechId()
        // With no logged-in technician, an error is shown and no request is made.
        if (techId == -1) {
            mView?.showError("技师信息获取失败")
            return
        }
        mView?.let { view ->
            mModel?.getActivityList(techId, view.getPn())?.httpResult(mView, mModel ) {
                mView?.onGetActivityListSuccess(it.data)
            }
        }
    }

    // -1 when no technician is logged in
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun createModel(): ActivityListModel {
        return ActivityListModel()
    }
}

/*
 * Presenter for the joined-activities screen. Each request first resolves the logged-in technician
 * and shows an error instead of calling the model when there is none. Results go through the
 * httpResult extension back to the view's success callbacks.
 */
package com.obdevel.app.activity.ui.attended.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class MyAttendedPresenter : BasePresenter<MyAttendedContract.View, MyAttendedModel>(),
    MyAttendedContract.Presenter {

    override fun createModel(): MyAttendedModel {
        return MyAttendedModel()
    }

    override fun httpGetMyAttendedList() {
        // -1 is the sentinel from getTechId for "no technician", so no request is sent.
        if (getTechId() == -1){
            mView?.showError("技师信息获取失败")
            return
        }
        // Running inside mView?.run means getType and getPn are read from a live view; with no
        // view attached, nothing is requested.
        mView?.run {
            // A missing total is reported as 0, so the view always receives an Int.
            mModel?.getMyAttendedList(getTechId(),getType(),getPn())?.httpResult(mView,mModel,onSuccess = {
                mView?.onGetMyAttendedListSuccess(it.data,it.total ?: 0)
            })
        }
    }

    override fun httpExitActivity(activityId: Int, projectId: Int, reason: String) {
        if (getTechId() == -1){
            mView?.showError("技师信息获取失败")
            return
        }
        mModel?.exitActivity(getTechId(),activityId,projectId,reason)?.httpResult(mView,mModel){
            mView?.onExitActivitySuccess()
        }
    }

    /**
     * Each call queries LoginResultHelp again and returns -1 when no technician is stored.
     */
    private fun getTechId():Int{
        val tech = LoginResultHelp.getTech()
        if (tech == null){
            return -1
        }
        return tech.techId
    }
}

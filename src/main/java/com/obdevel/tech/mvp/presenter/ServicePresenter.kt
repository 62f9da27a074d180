package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.ServiceContract
import com.obdevel.tech.mvp.model.ServiceModel

class ServicePresenter : BasePresenter<ServiceContract.View, ServiceModel>(), ServiceContract.Presenter {

    override fun createModel(): ServiceModel = ServiceModel()

    /**
     * Every request here returns silently when no view is attached, since techId and paging come
     * from it.
     */
    override fun getProjectList() {
        val view = mView ?: return

        mModel?.getProjectList(view.techId, view.ps, view.pn)
            ?.httpResult(mView, mModel) {
                // Hands back both the page data and the total; the presenter keeps neither.
                mView?.onGetProjectListSuccess(it.data, it.total)
            }
    }

    override fun offShelfProject(projectId: Int) {
        val view = mView ?: return

        mModel?.offShelfProject(view.techId, projectId)
            ?.httpResult(mView, mModel) {
                mView?.onOffShelfProjectSuccess()
            }
    }

    override fun topProject(projectId: Int) {
        val view = mView ?: return

        mModel?.topProject(view.techId, projectId)
            ?.httpResult(mView, mModel) {
                mView?.onTopProjectSuccess()
            }
    }
}

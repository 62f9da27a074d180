/*
 * Loads one project's details for the view, reading the technician ID and project ID from the view
 * at call time and passing the response data back through onGetProjectDetailSuccess.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.ProjectDetailsContract
import com.obdevel.tech.mvp.model.ProjectDetailsModel

class ProjectDetailsPresenter: BasePresenter<ProjectDetailsContract.View, ProjectDetailsModel>(), ProjectDetailsContract.Presenter {
    override fun createModel(): ProjectDetailsModel {
        return ProjectDetailsModel()
    }

    override fun getProjectDetail() {
        // With no view attached, nothing is requested.
        mView?.let {
            mModel?.getProjectDetail(it.techId, it.projectId)?.let { e->
                e.httpResult(mView, mModel){r ->
                    mView?.onGetProjectDetailSuccess(r.data)
                }
            }
        }
    }
}

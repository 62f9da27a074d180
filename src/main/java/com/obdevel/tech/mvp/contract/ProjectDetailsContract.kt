/*
 * MVP contract that loads one project's detail for a technician.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ProjectDetailBean
import io.reactivex.rxjava3.core.Observable

interface ProjectDetailsContract {
    interface View : BaseContract.View {
        val techId: Int
        val projectId: Int

        /**
         * 项目详情
         * @param bean ProjectDetailBean
         */
        fun onGetProjectDetailSuccess(bean: ProjectDetailBean?)
    }

    interface Model : BaseContract.Model {
        fun getProjectDetail(techId: Int, projectId: Int): Observable<HttpResult<ProjectDetailBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Takes no arguments. The View supplies techId and projectId, in the same order the Model
         * takes them.
         */
        fun getProjectDetail()
    }
}

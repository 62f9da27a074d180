/*
 * MVP contract for a technician's project list, paged by ps and pn. It also moves a project off
 * shelf and moves a project to the top.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ProjectBean
import io.reactivex.rxjava3.core.Observable

interface ServiceContract {
    interface Model : BaseContract.Model {
        /**
         * Returns HttpPageResult, and the View gets the list plus a nullable total.
         */
        fun getProjectList(techId: Int, ps: Int, pn: Int): Observable<HttpPageResult<ProjectBean>>?
        fun offShelfProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>?
        fun topProject(techId: Int, projectId: Int): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        val techId: Int
        val ps: Int
        val pn: Int

        /**
         * 获取项目列表
         * @param list List<ProjectBean>
         */
        fun onGetProjectListSuccess(list: List<ProjectBean>?, total: Int?)

        /**
         * 项目下架回调
         */
        fun onOffShelfProjectSuccess()
        fun onTopProjectSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getProjectList()
        /**
         * Only projectId is passed, and techId comes from the View's property. The same holds for
         * topProject.
         */
        fun offShelfProject(projectId: Int)
        fun topProject(projectId: Int)
    }
}

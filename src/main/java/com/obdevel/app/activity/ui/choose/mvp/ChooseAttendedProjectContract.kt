/*
 * Contract for loading a page of projects the technician has signed up for. The presenter reads
 * the activity id, first-level catalog id and page number from the View, sends them with a tech id
 * through the Model, and returns the page's items and total to the View.
 */
package com.obdevel.app.activity.ui.choose.mvp

import com.obdevel.app.activity.api.ChooseAttendedProjectBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

interface ChooseAttendedProjectContract {

    interface View : BaseContract.View {

        fun getCatalogFirstId(): Int

        fun getPn(): Int

        fun getActivityId(): Int

        /**
         * 获取已报名项目成功
         */
        fun onGetAttendedProjectListSuccess(data: List<ChooseAttendedProjectBean>?, total: Int)
    }

    /**
     * The Observable is nullable, so callers must handle a request that could not be built.
     */
    interface Model : BaseContract.Model {

        /**
         * 获取已报名的项目列表
         */
        fun getAttendedProjectList(
            techId: Int,
            activityId: Int,
            catalogFirstId: Int,
            pn: Int
        ): Observable<HttpPageResult<ChooseAttendedProjectBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {

        /**
         * 获取已报名的项目列表
         */
        fun httpGetAttendedProjectList()
    }
}

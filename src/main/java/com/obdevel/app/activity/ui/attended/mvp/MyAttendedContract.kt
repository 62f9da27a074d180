/*
 * Declares the MVP contract for the screen that lists the activities a technician has joined. The
 * view supplies the page number and type for each list request and receives the results. The
 * presenter runs the list and exit requests, and the model turns them into RxJava observables.
 */
package com.obdevel.app.activity.ui.attended.mvp

import com.obdevel.app.activity.api.MyAttendedBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface MyAttendedContract {

    interface View : BaseContract.View{

        /**
         * Page number that the presenter reads at the moment each list request is sent.
         */
        fun getPn(): Int

        /**
         * Forwarded unchanged as the type argument of the list request.
         */
        fun getType(): Int

        /**
         * 退出活动成功回调
         */
        fun onExitActivitySuccess()

        /**
         * 活动列表返回
         */
        fun onGetMyAttendedListSuccess(data:List<MyAttendedBean>?, total: Int)
    }

    interface Presenter:BaseContract.Presenter<View>{

        /**
         * 活动列表
         */
        fun httpGetMyAttendedList()

        /**
         * 退出活动
         */
        fun httpExitActivity(activityId: Int, projectId: Int, reason: String)
    }

    /**
     * Both methods return a nullable Observable, so callers must handle the case where no request
     * was created.
     */
    interface Model : BaseContract.Model {

        /**
         * 获取活动列表
         */
        fun getMyAttendedList(
            techId: Int,
            type: Int,
            pn: Int
        ): Observable<HttpPageResult<MyAttendedBean>>?

        /**
         * 退出活动
         */
        fun exitActivity(techId: Int, activityId: Int, projectId: Int, reason: String): Observable<HttpResult<Any>>?
    }

}

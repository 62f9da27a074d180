/*
 * MVP contract for adding or updating a technician's service time window.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ServiceTimeContract {
    interface View : BaseContract.View {
        val techId: Int
        val weeks: String
        val startTime: String
        val endTime: String
        /**
         * Receives a message string for the View to show.
         */
        fun warn(msg: String)

        /**
         * 新增服务时间成功
         */
        fun onAddServiceTimeSuccess()

        /**
         * 修改服务时间成功
         */
        fun onUpdateServiceTimeSuccess()
    }

    interface Model : BaseContract.Model {
        /**
         * Add and update take the identical four arguments, so both Presenter calls build them
         * from the same View properties.
         */
        fun addServiceTime(
            techId: Int,
            weeks: String,
            startTime: String,
            endTime: String
        ): Observable<HttpResult<Any>>?

        fun updateServiceTime(
            techId: Int,
            weeks: String,
            startTime: String,
            endTime: String
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAddServiceTime()
        /**
         * Reports through onUpdateServiceTimeSuccess, not onAddServiceTimeSuccess.
         */
        fun httpUpdateServiceTime()
    }
}

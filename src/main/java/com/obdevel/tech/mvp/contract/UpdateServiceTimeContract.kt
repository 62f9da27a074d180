/*
 * Declares the roles for changing an order's service date and time; the presenter reads every
 * input from the View and reports a nullable Int back.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface UpdateServiceTimeContract {
    interface View : BaseContract.View {
        val techId: Int
        val orderNo: String
        val serviceTime: String
        val serviceDate: String
        fun onUpdateOrderServiceTimeSuccess(obj: Int?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun updateOrderServiceTime()
    }

    interface Model : BaseContract.Model {
        /**
         * Takes the date before the time, unlike the View's property order, so match arguments by
         * name.
         */
        fun updateOrderServiceTime(techId: Int,orderNo: String,serviceDate: String,serviceTime:String): Observable<HttpResult<Any>>?
    }
}

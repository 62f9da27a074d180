/*
 * Contract for adding an extra fee and extra service time to an order. The View supplies the
 * price, reason, order number and added time, and receives a callback for each success. The
 * Presenter validates that input and sends two requests. The Model returns both requests as
 * Observables, which may be null.
 */
package com.obdevel.tech.ui.activity.order.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface ApplyPlusOrderContract {

    interface Model : BaseContract.Model {

        /**
         * The success payload is untyped, and the presenter only checks that the call succeeded.
         */
        fun createOrderPlus(techId: Int, orderNo: String, orderFee: Int, time: Int, reason: String): Observable<HttpResult<Any>>?

        fun orderPlusTimeCheck(techId: Int, orderNo: String, time: Int): Observable<HttpResult<String>>?
    }

    interface View : BaseContract.View {

        fun getPrice(): Int

        fun getReason(): String

        fun getOrderNo(): String

        fun getAddServiceTime(): Int

        fun onCreateOrderPlusSuccess()

        fun onOrderPlusTimeCheckSuccess(result: String)

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun isInputQualified(): Boolean

        fun httpCreateOrderPlus()

        fun httpOrderPlusTimeCheck()

    }
}

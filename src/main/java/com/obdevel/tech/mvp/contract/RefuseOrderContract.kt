/*
 * MVP contract for refusing an order with a remark.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface RefuseOrderContract {
    interface View : BaseContract.View {
        /**
         * Inputs are getter functions here rather than properties as in other contracts.
         */
        fun getOrderNo(): String
        fun getRemark(): String
        fun getTechId(): Int
        fun onDisagreeOrderSuccess(obj: Int?)
        /**
         * Receives a message string for the case of an empty remark.
         */
        fun onRemarkEmpty(str: String)
    }

    interface Model : BaseContract.Model {
        fun disagreeOrder(techId: Int, orderNo: String, remark: String): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun disagreeOrder()
    }
}

/*
 * Declares the MVP pieces for an order check and the techExit request: orderDetect yields an Int
 * that reaches the view as orderNumber, techExit reports only success, and the presenter calls
 * take no techId.
 */
package com.obdevel.tech.ui.activity.mine.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface SecurityMoneyContract {

    interface Model :BaseContract.Model{
        fun orderDetect(techId: Int):Observable<HttpResult<Int>>?
        fun techExit(techId: Int):Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun onOrderDetectSuccess(orderNumber:Int)
        fun onTechExitSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpOrderDetect()
        fun httpTechExit()
    }
}

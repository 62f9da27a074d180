/*
 * Declares the MVP roles for paying from the confirm-order screen. The View supplies the
 * technician id, the pay method and the fee, and receives one callback per outcome. The
 * Presenter's payBond picks the request to send. The Model returns the matching network
 * Observable, whose type allows null.
 */
package com.obdevel.tech.ui.activity.pay.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.OrderWxPayBean
import io.reactivex.rxjava3.core.Observable

interface ConfirmOrderPayContract {

    interface View : BaseContract.View {
        val techId : Int
        val payMethod : Int
        val orderFree : Int
        fun onOrderAliPaySuccess(data: String?)
        fun onOrderWeChatPaySuccess(data: OrderWxPayBean?)
        fun onPayBondSuccess()
    }

    interface Model : BaseContract.Model {
        fun payBond(techId:Int,orderFee:Int): Observable<HttpResult<Any>>?
        /**
         * 支付宝支付
         */
        fun aliPayOrder(memberId: Int, orderFree: Int): Observable<HttpResult<String>>?

        /**
         * 微信支付
         */
        fun weChatPayOrder(memberId: Int, orderFree: Int): Observable<HttpResult<OrderWxPayBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun payBond()
    }
}

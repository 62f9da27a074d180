/*
 * Declares the actions that can be taken on one order. Each Presenter call has a matching Model
 * request that returns a nullable Observable, and a matching View success callback. The order and
 * refund numbers are exposed by the View's getOrderNo and getRefundNo rather than passed to the
 * Presenter.
 */
package com.obdevel.tech.ui.fragment.mvp.contrat

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 *
 * @ClassName:      OrderOperationContract
 * @Description:    订单列表操作事件约定
 */
interface OrderOperationContract {

    interface View : BaseContract.View {
        fun getOrderNo(): String
        fun getRefundNo(): String
        fun onConfirmOrderSuccess()
        fun onOrderStartSuccess()
        fun onOrderAccomplishSuccess()
        fun onOrderRefundSuccess(isAgree: Boolean)
        fun onGetSecretPhoneSuccess(secretPhone: String)
        fun onPoliceOrderSuccess()
        fun onCancelOrderPlusSuccess()
    }

    interface Model : BaseContract.Model {
        fun confirmOrder(techId: Int, orderNo: String): Observable<HttpResult<Any>>?
        fun orderStart(
            techId: Int, orderNo: String, certificationType: Int = -1
        ): Observable<HttpResult<Any>>?

        fun orderAccomplish(
            techId: Int, orderNo: String, certificationType: Int = -1
        ): Observable<HttpResult<Any>>?

        fun refundOrder(
            techId: Int, orderNo: String, refundNo: String, isAgree: Boolean
        ): Observable<HttpResult<Any>>?

        fun getSecretPhone(techId: Int, orderNo: String): Observable<HttpResult<String>>?
        fun policeOrder(techId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>?
        fun cancelOrderPlus(techId: Int, orderNo: String): Observable<HttpResult<Any>>?

    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpConfirmOrder()
        /**
         * The default -1 means no certification type, and OrderOperationModel then leaves
         * certificationType out of the query.
         */
        fun httpOrderStart(certificationType: Int = -1)
        /**
         * Same default and meaning as httpOrderStart.
         */
        fun httpOrderAccomplish(certificationType: Int = -1)
        /**
         * In OrderOperationModel, true selects refundOrderAgree and false selects
         * refundOrderRefuse.
         */
        fun httpRefundOrder(isAgree: Boolean)
        fun httpGetSecretPhone()
        fun httpPoliceOrder(phone: String)
        fun httpCancelOrderPlus()
    }

}

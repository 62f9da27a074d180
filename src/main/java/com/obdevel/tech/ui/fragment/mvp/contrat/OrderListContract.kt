/*
 * Declares the order list contract. httpGetOrderList takes no arguments, so the View exposes the
 * filter and page through getState, getPn and getServiceDate. It receives one page plus the total
 * count in onGetOrderListSuccess.
 */
package com.obdevel.tech.ui.fragment.mvp.contrat

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.tech.api.OrderListBean

import io.reactivex.rxjava3.core.Observable

/**
 *
 * @ClassName:      OrderListContract
 * @Description:    订单列表 P、V、M 层
 */
interface OrderListContract {

    interface View : BaseContract.View {
        fun getState(): Int

        fun getPn(): Int

        fun getServiceDate(): String

        fun onGetOrderListSuccess(list: List<OrderListBean>?, total: Int)
    }


    interface Model : BaseContract.Model {
        /**
         * OrderListModel leaves out state when it is -1 and serviceDate when it is empty.
         */
        fun getOrderList(
            techId: Int, pn: Int, serviceDate: String, state: Int
        ): Observable<HttpPageResult<OrderListBean>>?
    }


    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetOrderList()
    }

}

/*
 * Declares the order details contract between View, Model and Presenter. httpGetOrderDetails takes
 * no arguments, and the View exposes the order number through getOrderNo. The Model returns a
 * nullable Observable, and results go back to the View through onGetOrderDetailSuccess and
 * onOrderDetailsUiDataList.
 */
package com.obdevel.tech.ui.fragment.mvp.contrat

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.OrderDetailsBean
import com.obdevel.tech.ui.activity.order.adapter.OrderDetailsAdapter

import io.reactivex.rxjava3.core.Observable

/**
 *
 * @ClassName:      OrderDetailsContract
 * @Description:    订单详情 P、M、V 层
 */
interface OrderDetailsContract {

    interface View : BaseContract.View {
        fun getOrderNo(): String
        fun onGetOrderDetailSuccess(detailsBean: OrderDetailsBean?)

        /**
         *  转换为 UI 层次数据列表
         */
        fun onOrderDetailsUiDataList(dataList: MutableList<OrderDetailsAdapter.Bean>)
    }

    interface Model : BaseContract.Model {
        /**
         * The return type is nullable, so check it before subscribing.
         */
        fun getOrderDetails(
            techId: Int, orderNo: String
        ): Observable<HttpResult<OrderDetailsBean>>?
    }


    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetOrderDetails()
    }

}

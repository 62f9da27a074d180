/*
 * MVP contract for paging order income by a days string.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.tech.api.OrderIncomeBean
import io.reactivex.rxjava3.core.Observable

interface IncomeStatisticsContract {
    interface View : BaseContract.View {
        val days: String
        val pn: Int

        /**
         * 订单收益列表返回结果
         * @param data OrderIncomeBean
         */
        fun onGetOrderIncomeSuccess(data: OrderIncomeBean?)
    }

    interface Model : BaseContract.Model {
        /**
         * The result is an unwrapped OrderIncomeBean. Only pn is passed, with no page size.
         */
        fun getOrderIncome(techId: Int, pn: Int, days: String): Observable<OrderIncomeBean>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getOrderIncome()
    }
}

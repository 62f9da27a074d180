/*
 * Declares the after-sales list contract: the presenter reads a type and page number from the
 * view, the model requests that page, and the view receives the items with the total count.
 */
package com.obdevel.tech.ui.activity.sales.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.tech.api.AfterSalesListBean

import io.reactivex.rxjava3.core.Observable

/**
 *@program: com.obdevel.tech.ui.activity.sales.mvp 售后列表
 */
interface AfterSalesListContract {

    interface View : BaseContract.View {
        fun getType(): Int

        fun getPn(): Int

        fun onGetAfterSalesListSuccess(dto: List<AfterSalesListBean>?, total: Int)
    }

    interface Model : BaseContract.Model {
        /**
         * May return null instead of an Observable, so callers need a safe call.
         */
        fun getAfterSalesList(techId: Int, type: Int, pn: Int): Observable<HttpPageResult<AfterSalesListBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetAfterSalesList()
    }
}

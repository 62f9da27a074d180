/*
 * Loads the logged-in technician's order list, reading page, date and state filters inside the
 * view and model scopes and passing the data and total to the view.
 */
package com.obdevel.tech.ui.fragment.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderListContract
import com.obdevel.tech.ui.fragment.mvp.model.OrderListModel

class OrderListPresenter : BasePresenter<OrderListContract.View, OrderListModel>(),
    OrderListContract.Presenter {
    // -1 when no technician is logged in
    private val techId: Int
        get() {
            // Recomputed at each read, so every request checks the current login.
            return LoginResultHelp.getTech()?.techId ?: -1
        }

    override fun createModel(): OrderListModel {
        return OrderListModel()
    }

    override fun httpGetOrderList() {
        if (techId == -1) return
        mView?.run {
            mModel?.run {
                val orderList = getOrderList(techId,getPn(),getServiceDate(),getState())
                orderList?.httpResult(mView, mModel, false) {
                    // A null total is reported to the view as 0.
                    mView?.onGetOrderListSuccess(it.data,it.total ?: 0)
                }
            }
        }
    }
}

/*
 * Loads after-sales details for the logged-in technician and hands them to the view, and repeats
 * that load when an order-state update event arrives. Nothing is requested when no technician id
 * is available.
 */
package com.obdevel.tech.ui.activity.sales.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.bus.OrderUpdateStateEventSuccess

import org.greenrobot.eventbus.Subscribe

class AfterSalesDetailsPresenter : BasePresenter<AfterSalesDetailsContract.View, AfterSalesDetailsModel>(), AfterSalesDetailsContract.Presenter {
    override fun createModel() = AfterSalesDetailsModel()

    /**
     * Gives -1 when there is no logged-in tech or its id is null; callers treat -1 as "do not
     * request".
     */
    private fun getTechId() = LoginResultHelp.getTech()?.techId ?: -1

    override fun httpGetAfterSalesDetails(isLoading: Boolean) {
        if (getTechId() == -1) {
            return
        }
        mModel?.apply {
            mView?.let { view ->
                getAfterSalesDetails(getTechId(), view.getReverseNo())?.httpResult(view, mModel){
                    mView?.onGetAfterSalesDetailsSuccess(it.data)
                }
            }
        }
    }

    override fun useEventBus() = true

    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess) {
        httpGetAfterSalesDetails(false)
    }

}

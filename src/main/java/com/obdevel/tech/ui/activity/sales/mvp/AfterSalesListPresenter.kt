/*
 * Fetches one page of after-sales items for the logged-in technician, using the view's type and
 * page number, and passes the items and total to the view.
 */
package com.obdevel.tech.ui.activity.sales.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class AfterSalesListPresenter:BasePresenter<AfterSalesListContract.View,AfterSalesListModel>(),AfterSalesListContract.Presenter {
    override fun createModel()=AfterSalesListModel()

    private fun getTechId() = LoginResultHelp.getTech()?.techId ?: -1

    override fun httpGetAfterSalesList() {
        // -1 marks a missing tech or id, so no request is sent.
        if(getTechId()==-1){
            return
        }
        mModel?.apply {
            mView?.let { view->
                getAfterSalesList(getTechId(), view.getType(), view.getPn())?.httpResult(view,mModel){
                    // A null total is reported as 0.
                    mView?.onGetAfterSalesListSuccess(it.data, it.total ?: 0)
                }
            }
        }
    }
}

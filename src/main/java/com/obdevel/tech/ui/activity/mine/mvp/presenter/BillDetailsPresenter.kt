/*
 * Loads the details of one bill for the logged-in technician, taking the bill's id from the view,
 * and hands the response data to the view on success.
 */
package com.obdevel.tech.ui.activity.mine.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.mine.mvp.contract.BillDetailsContract
import com.obdevel.tech.ui.activity.mine.mvp.model.BillDetailsModel

/**
 * @desc:账单详情 Presenter
 */
class BillDetailsPresenter : BasePresenter<BillDetailsContract.View, BillDetailsModel>(), BillDetailsContract.Presenter {

    override fun createModel(): BillDetailsModel {
        return BillDetailsModel()
    }

    // -1 when no technician is logged in
    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun httpGetBillDetails() {
        techId.takeUnless { it == -1 } ?: return
        // The view must be attached before the request, because it supplies the id passed to the
        // model; if it is gone, nothing is sent.
        val view = mView ?: return
        mModel?.getBillDetails(techId, view.getId())?.let { observable ->
            observable.httpResult(mView, mModel) {
                mView?.onGetBillDetailsSuccess(it.data)
            }
        }
    }
}

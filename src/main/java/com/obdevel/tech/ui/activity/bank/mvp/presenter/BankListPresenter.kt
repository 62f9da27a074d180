/*
 * Requests the bank list for the logged-in technician through BankListModel and hands the returned
 * data to the view on success. Nothing is requested when no technician is logged in, because
 * getTechId then gives -1.
 */
package com.obdevel.tech.ui.activity.bank.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.bank.mvp.contract.BankListContract
import com.obdevel.tech.ui.activity.bank.mvp.model.BankListModel

class BankListPresenter : BasePresenter<BankListContract.View, BankListModel>(), BankListContract.Presenter {
    override fun createModel(): BankListModel {
        return BankListModel()
    }

    override fun httpGetBankList() {
        if (getTechId() == -1) return
        // If the model returns null, the ?. chain skips the request and the view gets no callback.
        mModel?.getBankList(getTechId())?.httpResult(mView, mModel) {
            mView?.onGetBankListSuccess(it.data)
        }
    }

    // -1 when no technician is logged in
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}

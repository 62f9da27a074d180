/*
 * Loads and deletes the logged-in technician's bank cards through BankCardManagerModel and passes
 * the outcome to the view. It also listens on the event bus, so an UpdateBankCardEventSuccess
 * posted elsewhere triggers a fresh list load. Deleting does not reload the list here; the view is
 * only told that the deletion succeeded.
 */
package com.obdevel.tech.ui.activity.bank.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.bus.UpdateBankCardEventSuccess
import com.obdevel.tech.ui.activity.bank.mvp.contract.BankCardManagerContract
import com.obdevel.tech.ui.activity.bank.mvp.model.BankCardManagerModel
import org.greenrobot.eventbus.Subscribe

class BankCardManagerPresenter : BasePresenter<BankCardManagerContract.View, BankCardManagerModel>(), BankCardManagerContract.Presenter {
    override fun createModel(): BankCardManagerModel {
        return BankCardManagerModel()
    }

    override fun httpGetBankCardManagerList() {
        if (getTechId() == -1) return
        mModel?.getBankCardManagerList(getTechId())?.httpResult(mView, mModel) {
            // it.data is handed to the view as received, with no filtering or sorting.
            mView?.onGetBankCardManagerList(it.data)
        }
    }

    override fun httpDeleteBankCard(bankCardId: Int) {
        if (getTechId() == -1) return
        // Deletion starts only while a view is attached, whereas the list load above has no such
        // guard.
        mView?.run {
            mModel?.deleteBankCard(getTechId(), bankCardId)?.httpResult(mView, mModel) {
                mView?.onDeleteBankCardSuccess()
            }
        }
    }

    // -1 when no technician is logged in
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun useEventBus(): Boolean {
        return true
    }

    // Reload the card list after a card has been updated elsewhere
    @Subscribe
    fun onUpdateBankCardEvent(e: UpdateBankCardEventSuccess) {
        httpGetBankCardManagerList()
    }

}

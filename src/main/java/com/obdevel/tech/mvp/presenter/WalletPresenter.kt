/*
 * Requests a technician's wallet and bord data by techId from the model and delivers each result
 * to the attached view through the httpResult block.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.WalletContract
import com.obdevel.tech.mvp.model.WalletModel

class WalletPresenter : BasePresenter<WalletContract.View, WalletModel>(), WalletContract.Presenter {
    override fun createModel(): WalletModel {
        return WalletModel()
    }

    override fun getWallet() {
        mView?.let { view ->
            mModel?.getWallet(view.techId)?.httpResult(mView, mModel) {
                // mView is read again here, not the captured view, so a view that is null when the
                // block runs gets no call.
                mView?.onGetWalletSuccess(it.data)
            }
        }
    }

    override fun getBord() {
        mView?.let { view ->
            mModel?.getBord(view.techId)?.httpResult(mView, mModel) {
                mView?.onGetBordSuccess(it.data)
            }
        }
    }

}

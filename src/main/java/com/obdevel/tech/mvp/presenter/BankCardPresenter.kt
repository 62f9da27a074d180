/*
 * Fetches the bank cards for the view's techId and hands the returned list to the view. Nothing
 * happens while the view or the model is null.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.BankCardContract
import com.obdevel.tech.mvp.model.BankCardModel

class BankCardPresenter:BasePresenter<BankCardContract.View, BankCardModel>(),BankCardContract.Presenter {
    override fun createModel(): BankCardModel {
        return BankCardModel()
    }

    override fun getBankCardList() {
        val mView=this.mView
        if (mView!=null){
            val mModel=this.mModel
            if (mModel!=null){
                val data=mModel.getBankCardList(mView.techId)
                if (data!=null){
                    data.httpResult(mView,mModel){
                        mView?.onGetBankListSuccess(it.data)
                    }
                }
            }

        }
    }
}

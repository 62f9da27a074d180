/*
 * Loads the account flow list for a chosen date range. It checks both dates, then requests one
 * page from the model using the view's techId, type, ps and pn, and gives the view the items
 * together with the total.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.AccountFlowContract
import com.obdevel.tech.mvp.model.AccountFlowModel

//账户流水页面
class AccountFlowPresenter:BasePresenter<AccountFlowContract.View, AccountFlowModel>(),AccountFlowContract.Presenter {
    override fun createModel(): AccountFlowModel {
        return AccountFlowModel()
    }

    override fun getAccountFlowList(startDate: Long, endDate: Long) {
        val mView=this.mView
        if (mView!=null){
            // A date of 1 or less, such as 0, counts as not chosen. The view gets a prompt and no
            // request is sent, and the start date is checked before the end date.
            if (startDate<=1){
                mView?.onValueEmpty("请选择开始日期")
                return
            }
            if (endDate<=1){
                mView?.onValueEmpty("请选择结束日期")
                return
            }
            val mModel=this.mModel
            if (mModel!=null){
                val data=mModel.getAccountFlowList(mView.techId,mView.type,startDate,endDate,mView.ps,mView.pn)
                if (data!=null){
                    data.httpResult(mView,mModel){
                        mView?.onGetAccountFlowListSuccess(it,it.total)
                    }
                }
            }

        }
    }
}

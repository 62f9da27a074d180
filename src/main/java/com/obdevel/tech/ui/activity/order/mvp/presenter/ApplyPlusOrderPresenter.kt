/*
 * Checks and sends the extra-fee request and the added-time check. Each request runs only when a
 * logged-in technician id is found, then reads the view's inputs and passes the model's Observable
 * to httpResult. The result goes back to the view only on success.
 */
package com.obdevel.tech.ui.activity.order.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.order.mvp.contract.ApplyPlusOrderContract
import com.obdevel.tech.ui.activity.order.mvp.model.ApplyPlusOrderModel

class ApplyPlusOrderPresenter : BasePresenter<ApplyPlusOrderContract.View, ApplyPlusOrderModel>(), ApplyPlusOrderContract.Presenter {

    override fun createModel(): ApplyPlusOrderModel = ApplyPlusOrderModel()

    override fun isInputQualified(): Boolean {
        // Needs a price of at least 100 and a reason that is not empty. A null view counts as
        // price 0, so 99 or no view returns false.
        return (mView?.getPrice() ?: 0) >= 100 && mView?.getReason()?.isEmpty() != true
    }

    override fun httpOrderPlusTimeCheck() {
        // -1 is the fallback from getTechId when no technician is stored, so no request is sent.
        if (getTechId() == -1) {
            return
        }
        mView?.run {
            // Zero or a negative added time sends no check.
            if (getAddServiceTime() >=  1) {
                mModel?.orderPlusTimeCheck(getTechId(), getOrderNo(), getAddServiceTime())?.run {
                    httpResult(mView, mModel, false) {
                        // Null data reaches the view as an empty string.
                        mView?.onOrderPlusTimeCheckSuccess(it.data ?: "")
                    }
                }
            }
        }
    }

    override fun httpCreateOrderPlus() {
        if (getTechId() == -1) {
            return
        }
        mView?.run {
            // Checks run in order, so a price over 1000000 reports only the price error, even when
            // the time also exceeds 1440 minutes (24 hours).
            if (getPrice() > 1000000) {
                mView?.showError("单次加价金额不能超过10000元")
            }else if (getAddServiceTime() > 1440) {
                mView?.showError("单次增加服务时长不能超过24小时")
            } else {
                mModel?.createOrderPlus(getTechId(), getOrderNo(), getPrice(), getAddServiceTime(), getReason())?.run {
                    httpResult(mView, mModel, false) {
                        mView?.onCreateOrderPlusSuccess()
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when there is no stored technician or it has no techId.
     */
    private fun getTechId(): Int = LoginResultHelp.getTech()?.techId ?: -1
}

/*
 * Checks the view's withdrawal amount and then its bank card, showing the first failed rule; only
 * valid input reaches the model, and success is reported to the view.
 */
package com.obdevel.tech.ui.activity.wallet.mvp

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class WithdrawPresenter : BasePresenter<WithdrawContact.View, WithdrawModel>(), WithdrawContact.Presenter {
    /**
     * Re-read on each access; -1 means no logged-in technician, and httpWithdraw then does
     * nothing.
     */
    private val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun createModel(): WithdrawModel = WithdrawModel()

    override fun httpWithdraw() {
        if (techId == -1) {
            return
        }
        mView?.let {
            // The messages treat 1000 as 10 and 200000 as 2000, so amounts are in hundredths; e.g.
            // 1550 passes the range checks but fails the multiple check.
            if (it.orderFee < 0) {
                mView?.showError("请输入提现金额")
            } else if (it.orderFee < 1000) {
                mView?.showError("最低提现金额10元")
            } else if (it.orderFee > 200000) {
                mView?.showError("单笔提现最多可提现2000元")
            } else if (it.orderFee % 1000 != 0) {
                mView?.showError("提现金额为10元的倍数，零头不可提现")
            } else if (it.bankName.isNotEmpty() && it.cardNo.isNotEmpty() && it.realName.isNotEmpty()) {
                mModel?.withdraw(techId, it.orderFee, it.brokerFee, it.bankName, it.bankAddr, it.cardNo, it.realName)?.httpResult(mView, mModel) {
                    mView?.onWithdrawSuccess()
                }
            } else {
                mView?.showError("请选择到账银行卡")
            }
        }
    }
}

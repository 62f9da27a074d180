/*
 * Turns the view's chosen pay method into a single request and routes the server reply back to the
 * view. A value of 1 calls aliPayOrder, 2 calls weChatPayOrder and 3 calls payBond. Each call
 * takes the view's techId as the first argument and orderFree as the fee.
 */
package com.obdevel.tech.ui.activity.pay.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.pay.mvp.contract.ConfirmOrderPayContract
import com.obdevel.tech.ui.activity.pay.mvp.model.ConfirmOrderPayModel

class ConfirmOrderPayPresenter : BasePresenter<ConfirmOrderPayContract.View, ConfirmOrderPayModel>(),
    ConfirmOrderPayContract.Presenter {
    override fun createModel(): ConfirmOrderPayModel = ConfirmOrderPayModel()
    override fun payBond() {
        // Returns without sending a request when no view is attached. Any payMethod value other
        // than 1, 2 or 3 also does nothing.
        val view = mView ?: return
        when (view.payMethod){
                /** 支付宝 */
                1 -> mModel?.aliPayOrder(view.techId, view.orderFree)?.httpResult(mView, mModel){
                    mView?.onOrderAliPaySuccess(it.data)
                }
                /** 微信 */
                2 -> mModel?.weChatPayOrder(view.techId, view.orderFree)?.httpResult(mView, mModel){
                    mView?.onOrderWeChatPaySuccess(it.data)
                }
                /** 支付保证金 */
                3 -> mModel?.payBond(view.techId, view.orderFree)?.httpResult(mView, mModel){
                    mView?.onPayBondSuccess()
                }
                else -> Unit
            }
    }
}

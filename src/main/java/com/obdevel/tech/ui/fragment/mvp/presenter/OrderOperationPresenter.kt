/*
 * Sends actions on one order for the logged-in technician, each as a single request through the
 * model. Every request method has the same shape: stop when techId is -1, do nothing unless both
 * view and model are set, call the model with the order number and any other values, and notify
 * the view only from the httpResult success callback.
 */
package com.obdevel.tech.ui.fragment.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderOperationContract
import com.obdevel.tech.ui.fragment.mvp.model.OrderOperationModel

class OrderOperationPresenter : BasePresenter<OrderOperationContract.View, OrderOperationModel>(),
    OrderOperationContract.Presenter {
    // -1 when no technician is logged in
    private val techId: Int
        get() {
            // Read anew on each access, so every action rechecks the login; no request is sent
            // while it is -1.
            return LoginResultHelp.getTech()?.techId ?: -1
        }

    override fun createModel(): OrderOperationModel {
        return OrderOperationModel()
    }

    override fun httpConfirmOrder() {
        // This guard is repeated in each action method: with no technician nothing is sent and the
        // view gets no callback.
        if (techId == -1) return
        mView?.run {
            mModel?.run {
                confirmOrder(techId,getOrderNo())
                    ?.httpResult(mView, mModel) {
                        mView?.onConfirmOrderSuccess()
                    }
            }
        }
    }

    override fun httpOrderStart(certificationType: Int) {
        if (techId == -1) return
        mView?.run {
            mModel?.run {
                // certificationType is passed to the model unchanged, and this presenter puts no
                // range check on it.
                orderStart(techId,getOrderNo(),certificationType)?.httpResult(mView,mModel){
                    mView?.onOrderStartSuccess()
                }
            }
        }
    }

    override fun httpOrderAccomplish(certificationType: Int) {
        if (techId == -1) return
        mView?.run {
            mModel?.run {
                orderAccomplish(techId,getOrderNo(),certificationType)?.httpResult(mView,mModel){
                    mView?.onOrderAccomplishSuccess()
                }
            }
        }
    }

    override fun httpRefundOrder(isAgree: Boolean) {
        if (techId == -1) return
        mView?.run {
            mModel?.run {
                // The order number and the refund number both come from the receivers, and isAgree
                // goes both into the request and back to the view on success.
                refundOrder(techId,getOrderNo(),getRefundNo(),isAgree)?.httpResult(mView,mModel){
                    mView?.onOrderRefundSuccess(isAgree)
                }
            }
        }
    }

    override fun httpGetSecretPhone() {
        if (techId == -1) return
        mView?.run {
            mModel?.run {
                getSecretPhone(techId,getOrderNo())?.httpResult(mView,mModel){
                    // A null phone value reaches the view as an empty string.
                    mView?.onGetSecretPhoneSuccess(it.data ?: "")
                }
            }
        }
    }

    override fun httpPoliceOrder(phone: String) {
        if (techId == -1) return
        mView?.run {
            mModel?.run {
                policeOrder(techId,getOrderNo(),phone)?.httpResult(mView,mModel){
                    mView?.onPoliceOrderSuccess()
                }
            }
        }
    }

    override fun httpCancelOrderPlus() {
        if (techId == -1) return
        mView?.run {
            mModel?.run {
                cancelOrderPlus(techId,getOrderNo())?.httpResult(mView,mModel){
                    mView?.onCancelOrderPlusSuccess()
                }
            }
        }
    }
}

/*
 * Changes the service date and time of an order by reading technician, order number, date and time
 * from the attached view and sending them through the model.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.UpdateServiceTimeContract
import com.obdevel.tech.mvp.model.UpdateServiceTimeModel

class UpdateServiceTimePresenter :
    BasePresenter<UpdateServiceTimeContract.View, UpdateServiceTimeModel>(),
    UpdateServiceTimeContract.Presenter {
    override fun createModel(): UpdateServiceTimeModel {
        return UpdateServiceTimeModel()
    }

    override fun updateOrderServiceTime() {
        // Fields are read at call time, so the view must hold the new values first; with no view
        // or model nothing is sent.
        mView?.let { view ->
            mModel?.updateOrderServiceTime(
                view.techId,
                view.orderNo,
                view.serviceDate,
                view.serviceTime
            )?.httpResult(mView, mModel) {
                mView?.onUpdateOrderServiceTimeSuccess(it.code)
            }
        }
    }

}

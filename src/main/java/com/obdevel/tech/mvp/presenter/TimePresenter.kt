/*
 * Fetches and updates one day's service time for a technician, taking every argument from the
 * attached view and handing each response back to it through the block given to httpResult.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.TimeContract
import com.obdevel.tech.mvp.model.TimeModel

class TimePresenter : BasePresenter<TimeContract.View, TimeModel>(), TimeContract.Presenter {
    override fun createModel(): TimeModel {
        return TimeModel()
    }

    override fun getTechServiceTime() {
        // Without an attached view or model, no request is made.
        mView?.let { view ->
            mModel?.getTechServiceTime(view.techId, view.day)?.httpResult(mView, mModel) {
                mView?.onGetTechServiceTimeSuccess(it.data)
            }
        }
    }

    override fun updateTechServiceTime() {
        mView?.let { view ->
            mModel?.updateTechServiceTime(view.techId, view.day, view.periods, view.state)
                ?.httpResult(mView, mModel) {
                    // Only the response code goes back to the view.
                    mView?.onUpdateTechServiceTimeSuccess(it.code)
                }
        }
    }

}

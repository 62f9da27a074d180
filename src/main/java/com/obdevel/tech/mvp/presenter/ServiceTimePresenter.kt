package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.ServiceTimeContract
import com.obdevel.tech.mvp.model.ServiceTimeModel

class ServiceTimePresenter : BasePresenter<ServiceTimeContract.View, ServiceTimeModel>(), ServiceTimeContract.Presenter {

    override fun createModel(): ServiceTimeModel = ServiceTimeModel()

    /**
     * The time range is checked before weekdays, so each call warns about only the first missing
     * input.
     */
    override fun httpAddServiceTime() {
        val view = mView ?: return

        if (view.startTime.isEmpty() || view.endTime.isEmpty()) {
            mView?.warn("请选择起止时间")
            return
        }

        if (view.weeks.isEmpty()) {
            mView?.warn("请选择每周上班日期")
            return
        }

        mModel?.addServiceTime(view.techId, view.weeks, view.startTime, view.endTime)
            ?.httpResult(mView, mModel){
                mView?.onAddServiceTimeSuccess()
            }
    }

    /**
     * Same validation as httpAddServiceTime; keep the two in step when a rule changes.
     */
    override fun httpUpdateServiceTime() {
        val view = mView ?: return

        if (view.startTime.isEmpty() || view.endTime.isEmpty()) {
            mView?.warn("请选择起止时间")
            return
        }

        if (view.weeks.isEmpty()) {
            mView?.warn("请选择每周上班日期")
            return
        }

        mModel?.updateServiceTime(view.techId, view.weeks, view.startTime, view.endTime)
            ?.httpResult(mView, mModel){
                mView?.onUpdateServiceTimeSuccess()
            }
    }
}

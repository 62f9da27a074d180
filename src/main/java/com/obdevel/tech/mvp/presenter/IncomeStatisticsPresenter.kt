/*
 * Loads income statistics for the logged-in technician and passes the whole response to the view.
 * The technician ID comes from LoginResultHelp, while the paging and period values pn and days are
 * read from the view at each call.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.IncomeStatisticsContract
import com.obdevel.tech.mvp.model.IncomeStatisticsModel

/**
 * 收入统计
 */
class IncomeStatisticsPresenter: BasePresenter<IncomeStatisticsContract.View, IncomeStatisticsModel>(),
    IncomeStatisticsContract.Presenter {
    override fun createModel(): IncomeStatisticsModel {
        return IncomeStatisticsModel()
    }

    //获取技师收入数据统计
    override fun getOrderIncome() {
        if (getTechId() == -1) return
        mView?.let {
            mModel?.getOrderIncome(getTechId(), it.pn, it.days)?.let { e->
                e.httpResult(mView, mModel){ r->
                    mView?.onGetOrderIncomeSuccess(r)
                }
            }
        }
    }

    private fun getTechId(): Int {
        // -1 marks a missing tech or techId, and getOrderIncome skips its request on it.
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}

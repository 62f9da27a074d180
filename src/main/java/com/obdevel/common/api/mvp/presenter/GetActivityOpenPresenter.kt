/*
 * Queries activity switches for the logged-in tech: one call checks a single activity by code, and
 * the other reads the subsidy and zone flags together. Both return early when no tech id is
 * available, and both turn numeric flags into booleans where 1 means on.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.GetActivityOpenContract
import com.obdevel.common.api.mvp.model.GetActivityOpenModel

/**
 * describe：获取活动开关
 */
class GetActivityOpenPresenter : BasePresenter<GetActivityOpenContract.View, GetActivityOpenModel>(), GetActivityOpenContract.Presenter {
    override fun createModel() = GetActivityOpenModel()

    override fun httpGetActivityOpen(code: String, isShowLoading: Boolean) {
        if (getTechId() == -1) return
        // isShowLoading is passed on to httpResult, and code is passed back so the view can match
        // the answer to its request.
        mModel?.getActivityOpen(getTechId(), code)?.httpResult(mView, mModel, isShowLoading) {
            mView?.onGetActivityOpenSuccess(it.data, it.data?.state == 1, code)
        }
    }

    override fun httpGetActivityPrefectureOrSubsidy() {
        if (getTechId() == -1) return
        mModel?.getActivityPrefectureOrSubsidy(getTechId())?.httpResult(mView, mModel, false) {
            // Missing data or fields default to 0, which counts as off; for example,
            // subsidyActivity=1 and zoneActivity=null give (true, false).
            val subsidyActivity = it.data?.subsidyActivity ?: 0
            val zoneActivity = it.data?.zoneActivity ?: 0

            mView?.onGetActivityPrefectureOrSubsidySuccess(subsidyActivity == 1, zoneActivity == 1)
        }
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}

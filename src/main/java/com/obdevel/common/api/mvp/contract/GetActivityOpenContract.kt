/*
 * Contract for asking whether activities are open, either one activity chosen by a code string or
 * the home-page subsidy and zone pair at once. The Model adds a techId to each request and returns
 * a bean. The View gets yes-or-no flags: isOpen alongside the single-activity bean, and two
 * booleans in place of the pair bean.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.GetActivityOpenBean
import com.obdevel.baselib.api.PrefectureOrSubsidyBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 查询活动是否开启
 */
interface GetActivityOpenContract {
    /**
     * The code comes back with isOpen, so one View issuing several queries can tell them apart,
     * such as ACTIVITY_CODE_VOTE versus ACTIVITY_CODE_TASK.
     */
    interface View: BaseContract.View {
        /**
         * 查询活动是否开启成功回调
         * @param isOpen 是否开启 true：开启 false：未开启
         * @param code 活动代号
         */
        fun onGetActivityOpenSuccess(bean: GetActivityOpenBean?, isOpen: Boolean, code: String)

        /**
         * 查询首页补贴/专区活动是否开启成功回调
         * @param isSubsidy 是否开启补贴活动 true：开启 false：未开启
         * @param isZone 是否开启专区活动 true：开启 false：未开启
         */
        fun onGetActivityPrefectureOrSubsidySuccess(isSubsidy: Boolean, isZone: Boolean)
    }

    /**
     * isShowLoading defaults to true here, and Kotlin forbids overriding functions from
     * redeclaring a default, so any call that omits it passes true.
     */
    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 查询活动是否开启
         */
        fun httpGetActivityOpen(code: String, isShowLoading: Boolean = true)

        /**
         * 查询首页补贴/专区活动是否开启
         */
        fun httpGetActivityPrefectureOrSubsidy()
    }

    interface Model: BaseContract.Model {
        /**
         * 查询活动是否开启
         * @param code 活动代号
         */
        fun getActivityOpen(techId: Int, code: String): Observable<HttpResult<GetActivityOpenBean>>?

        /**
         * 查询首页补贴/专区活动是否开启
         */
        fun getActivityPrefectureOrSubsidy(techId: Int): Observable<HttpResult<PrefectureOrSubsidyBean>>?
    }

    /**
     * String codes meant for the code parameter of httpGetActivityOpen and getActivityOpen.
     */
    companion object {
        /**
         * 投票活动代号
         */
        const val ACTIVITY_CODE_VOTE = "vote"
        /**
         * 任务活动代号
         */
        const val ACTIVITY_CODE_TASK = "task"
        /**
         * 推广分享活动代号
         */
        const val ACTIVITY_CODE_SHARE = "share"
    }
}

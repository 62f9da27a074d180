/*
 * Contract for refreshing the push ID. The Presenter takes only one ID, while the Model call needs
 * both the old and the new ID plus a techId.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 刷新推送id
 */
interface RefreshPushContract {
    interface View: BaseContract.View {
        /**
         * 刷新推送id成功回调
         */
        fun onRefreshPushSuccess()
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 刷新推送id
         */
        fun httpRefreshPush(pushId: String)
    }

    /**
     * The Observable may be null, and the View's success callback takes no arguments.
     */
    interface Model: BaseContract.Model {
        /**
         * 刷新推送id
         * @param oldPushId 旧的推送id
         * @param newPushId 新的推送id
         */
        fun refreshPush(techId: Int,oldPushId: String, newPushId: String): Observable<HttpResult<Any>>?
    }
}

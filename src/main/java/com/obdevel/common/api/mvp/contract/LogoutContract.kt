/*
 * Contract for logging out: the View supplies the push registration ID, and the Model call sends
 * it together with a techId.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 退出登录
 */
interface LogoutContract {
    interface View: BaseContract.View {
        /**
         * 获取极光推送id
         */
        fun getRegistrationId(): String

        /**
         * 退出登录成功回调
         */
        fun onLogoutSuccess()
    }

    /**
     * isShowLoading defaults to true, and overriding implementations cannot change that default.
     */
    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 退出登录
         */
        fun httpLogout(isShowLoading: Boolean = true)
    }

    interface Model: BaseContract.Model {
        /**
         * 退出登录
         * @param registrationId 极光推送id
         */
        fun logout(techId: Int, registrationId: String): Observable<HttpResult<Any>>?
    }
}

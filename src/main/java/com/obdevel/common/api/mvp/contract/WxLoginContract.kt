/*
 * Contract for logging in with a WeChat openId, sending the push registration ID along with it.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface WxLoginContract {
    interface View: BaseContract.View {
        /**
         * 微信登录成功回调
         */
        fun onWxLoginSuccess()
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 微信登录
         * @param openId 微信唯一标识
         * @param registrationId 极光推送id（服务器推送用到）
         */
        fun httpWxLogin(openId: String, registrationId: String)
    }

    /**
     * The Model returns a LoginResultBean, yet onWxLoginSuccess takes no argument, so this
     * contract does not pass that result to the View.
     */
    interface Model: BaseContract.Model {
        /**
         * 微信登录
         * @param openId 微信唯一标识
         * @param registrationId 极光推送id（服务器推送用到）
         */
        fun wxLogin(openId: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }
}

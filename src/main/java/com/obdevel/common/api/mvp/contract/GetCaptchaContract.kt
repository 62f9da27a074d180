/*
 * Contract for requesting a verification code. httpGetCaptcha takes no arguments, so the phone
 * number and code type are exposed by the View's getters, and the Model takes both.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 获取验证码
 */
interface GetCaptchaContract {
    interface View: BaseContract.View {
        /**
         * 获取手机号
         */
        fun getPhone(): String

        /**
         * 获取验证码类型，0：注册验证码 1：忘记密码验证码
         */
        fun getCaptchaType(): String

        /**
         * 获取验证码成功回调
         */
        fun onGetCaptchaSuccess()
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 获取验证码
         */
        fun httpGetCaptcha()
    }

    /**
     * type is a String holding "0" or "1", not an Int, and the returned Observable may be null.
     */
    interface Model: BaseContract.Model {
        /**
         * 获取验证码
         * @param phone 手机号
         * @param type 0：注册验证码 1：忘记密码验证码
         */
        fun getCaptcha(phone: String, type: String): Observable<HttpResult<Any>>?
    }
}

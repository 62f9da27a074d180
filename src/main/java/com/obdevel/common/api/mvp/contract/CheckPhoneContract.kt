/*
 * Contract for checking a phone number: the Presenter passes the number to the Model, and the View
 * receives an integer result.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 手机号检测
 */
interface CheckPhoneContract {
    interface View: BaseContract.View {
        /**
         * 检测手机号码成功回调
         * 注册不需要返回值，忘记密码检测是否注册返回：1代表已注册，0代表未注册
         */
        fun onCheckPhoneSuccess(data: Int)
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 检测手机号码
         * @param phone 手机号
         */
        fun httpCheckPhone(phone: String)
    }

    /**
     * The Int inside HttpResult matches the value onCheckPhoneSuccess takes, and the Observable
     * itself may be null.
     */
    interface Model: BaseContract.Model {
        /**
         * 检测手机号码
         * @param phone 手机号
         */
        fun checkPhone(phone: String): Observable<HttpResult<Int>>?
    }
}

/*
 * Defines the phone-captcha registration triad, in which the View carries four WeChat fields
 * beside the phone, captcha and registrationId. The Presenter's httpRegistered passes all seven
 * values to the Model's registered, whose nullable observable yields the login result, and
 * onRegisteredSuccess ends the flow.
 */
package com.obdevel.app.tech.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * @Description 手机验证码注册，可附带微信信息
 */
interface RegisteredAccountContract {

    interface View : BaseContract.View {

        fun getPhone(): String

        val captcha: String

        val registrationId: String

        val wxOpenId: String

        val wxName: String

        val wxUnionId: String

        val wxHeadImgUrl: String

        fun onRegisteredSuccess()
    }

    interface Model : BaseContract.Model {

        fun registered(
            phone: String, captcha: String, registrationId: String,
            wxOpenId: String, wxName: String, wxUnionId: String, wxHeadImgUrl: String
        ): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpRegistered()
    }
}

/*
 * Defines the captcha-login MVP triad. The View supplies the phone, the captcha and the
 * registrationId, and is told when login succeeds. The Presenter's httpLogin drives the request,
 * and the Model turns the three values into an observable login result.
 */
package com.obdevel.app.tech.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * @Description 验证码登录
 */
interface LoginCaptchaContract {

    interface View : BaseContract.View {

        val phone: String

        val captcha: String

        val registrationId: String


        fun onLoginSuccess()
    }

    interface Model : BaseContract.Model {

        fun login(phone: String, captcha: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpLogin()
    }
}

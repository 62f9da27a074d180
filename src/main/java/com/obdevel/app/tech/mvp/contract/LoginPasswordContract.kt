/*
 * Defines the password-login MVP triad. The View exposes the phone, the password and the
 * registrationId. The Presenter's httpLogin reads them and calls the Model's login, and
 * onLoginSuccess is the View's callback once the result succeeds.
 */
package com.obdevel.app.tech.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * @Description 密码登录
 */
interface LoginPasswordContract {

    interface View : BaseContract.View {

        val phone: String

        val password: String

        val registrationId: String


        fun onLoginSuccess()
    }

    interface Model : BaseContract.Model {

        fun login(phone: String, password: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpLogin()
    }
}

/*
 * MVP contract for logging in with a phone number and captcha plus a registration id.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.api.LoginResultBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SettingForgetPasswordContract {
    interface View : BaseContract.View {
        /**
         * A function, while captcha and registrationId are properties.
         */
        fun getPhone(): String
        val captcha: String
        val registrationId: String

        /**
         * Called with no arguments, although the Model returns a LoginResultBean.
         */
        fun onLoginSuccess()
    }

    interface Model : BaseContract.Model {
        fun login(
            phone: String, captcha: String, registrationId: String
        ): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogin()
    }
}

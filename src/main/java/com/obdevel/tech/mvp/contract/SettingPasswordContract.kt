/*
 * MVP contract for setting a password and for resetting it with the old one.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SettingPasswordContract {
    interface View : BaseContract.View {
        val password: String
        val oldPassword: String
        val phone: String

        fun onSettingPasswordSuccess()
        fun onResetPasswordSuccess()
    }

    interface Model : BaseContract.Model {
        /**
         * Only the new password is sent. resetPassword also needs phone and oldPassword.
         */
        fun settingPassword(techId: Int, password: String): Observable<HttpResult<Any>>?
        fun resetPassword(
            techId: Int, phone: String, oldPassword: String, newPassword: String
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpSettingPassword()
        fun httpResetPassword()
    }
}

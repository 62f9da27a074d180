/*
 * Runs a captcha login from the view's inputs and, on success, stores the returned token and the
 * tech data before it tells the view. Phone and captcha are not checked locally, so the request
 * goes out with the values as entered.
 */
package com.obdevel.app.tech.mvp.presenter

import com.obdevel.app.tech.mvp.contract.LoginCaptchaContract
import com.obdevel.app.tech.mvp.model.LoginCaptchaModel
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils

class LoginCaptchaPresenter : BasePresenter<LoginCaptchaContract.View, LoginCaptchaModel>(), LoginCaptchaContract.Presenter {
    override fun createModel(): LoginCaptchaModel = LoginCaptchaModel()

    /**
     * Delegated to PreferenceUtils under the key "token", with an empty-string default; it is
     * written only when the response has data.
     */
    private var mToken: String by PreferenceUtils("token", "")

    override fun httpLogin() {
        mView?.run {
            mModel?.login(phone = phone, captcha = captcha, registrationId = registrationId)
                ?.httpResult(mView = mView, mModel = mModel, onSuccess = {
                    it.data?.let { data -> mToken = data.token }
                    LoginResultHelp.saveResultTech(it.data?.tech)
                    mView?.onLoginSuccess()
                })
        }
    }
}

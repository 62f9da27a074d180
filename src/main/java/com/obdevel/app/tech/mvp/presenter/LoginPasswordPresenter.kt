/*
 * Checks the view's phone and password locally, then runs the password login and, on success,
 * stores the token and the tech data before it notifies the view.
 */
package com.obdevel.app.tech.mvp.presenter

import com.obdevel.app.tech.mvp.contract.LoginPasswordContract
import com.obdevel.app.tech.mvp.model.LoginPasswordModel
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.utils.PasswordUtil

class LoginPasswordPresenter : BasePresenter<LoginPasswordContract.View, LoginPasswordModel>(),
    LoginPasswordContract.Presenter {
    override fun createModel(): LoginPasswordModel = LoginPasswordModel()

    override fun httpLogin() {
        mView?.run {
            // Checks run in order and stop at the first failure: empty phone, then length, then
            // letter-and-digit content. For example, a 7-character password fails the length
            // check, while a 16-character one passes it.
            if (phone.isEmpty()) mView?.showError("请输入电话号码") 
            else if (password.length < 8 || password.length > 16) mView?.showError("密码长度为8-16位")
            else if (!PasswordUtil.isLetterDigit(password)) mView?.showError("密码必须包含数字与字母")
            else {
                mModel?.login(phone = phone, password = password, registrationId = registrationId)
                    ?.httpResult(mView = mView, mModel = mModel, onSuccess = {
                        var mToken by PreferenceUtils("token", "")
                        it.data?.let { data -> mToken = data.token }
                        LoginResultHelp.saveResultTech(it.data?.tech)
                        mView?.onLoginSuccess()
                    })
            }
        }
    }
}

/*
 * Registers an account from the view's phone, captcha, registrationId and WeChat fields. On
 * success it stores the token and the tech data as a login does, then calls onRegisteredSuccess.
 */
package com.obdevel.app.tech.mvp.presenter

import com.obdevel.app.tech.mvp.contract.RegisteredAccountContract
import com.obdevel.app.tech.mvp.model.RegisteredAccountModel
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils

class RegisteredAccountPresenter :
    BasePresenter<RegisteredAccountContract.View, RegisteredAccountModel>(),
    RegisteredAccountContract.Presenter {
    override fun createModel(): RegisteredAccountModel = RegisteredAccountModel()

    private var mToken: String by PreferenceUtils("token", "")

    override fun httpRegistered() {
        // If mView is null, nothing is sent. Inside run, the field reads resolve against the view,
        // and getPhone() is called as a method.
        mView?.run {
            mModel?.registered(
                phone = getPhone(),
                captcha = captcha,
                registrationId = registrationId,
                wxOpenId = wxOpenId,
                wxName = wxName,
                wxUnionId = wxUnionId,
                wxHeadImgUrl = wxHeadImgUrl
            )?.httpResult(mView = mView, mModel = mModel, onSuccess = {
                it.data?.let { data -> mToken = data.token }
                LoginResultHelp.saveResultTech(it.data?.tech)
                mView?.onRegisteredSuccess()
            })
        }
    }
}

package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.tech.mvp.contract.SettingForgetPasswordContract
import com.obdevel.tech.mvp.model.SettingForgetPasswordModel

class SettingForgetPasswordPresenter : BasePresenter<SettingForgetPasswordContract.View, SettingForgetPasswordModel>(), SettingForgetPasswordContract.Presenter {

    /**
     * Reads and writes of this property go through the PreferenceUtils delegate under the key
     * token.
     */
    private var mToken: String by PreferenceUtils("token", "")

    override fun createModel(): SettingForgetPasswordModel = SettingForgetPasswordModel()

    override fun httpLogin() {
        val view = mView ?: return

        mModel?.login(view.getPhone(), view.captcha, view.registrationId)
            ?.httpResult(mView, mModel){
                // A null data leaves the stored token unchanged, but saveResultTech still runs and
                // success is still reported.
                it.data?.let { data -> mToken = data.token }
                LoginResultHelp.saveResultTech(it.data?.tech)
                mView?.onLoginSuccess()
            }
    }
}

package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.SettingPasswordContract
import com.obdevel.tech.mvp.model.SettingPasswordModel

class SettingPasswordPresenter : BasePresenter<SettingPasswordContract.View, SettingPasswordModel>(), SettingPasswordContract.Presenter {

    override fun createModel(): SettingPasswordModel = SettingPasswordModel()

    override fun httpSettingPassword() {
        // Checked before the view is read, so no request goes out without a logged-in tech.
        if (techId == -1) return

        val view = mView ?: return

        mModel?.settingPassword(techId, view.password)
            ?.httpResult(mView, mModel){
                mView?.onSettingPasswordSuccess()
            }
    }

    override fun httpResetPassword() {
        if (techId == -1) return

        val view = mView ?: return

        mModel?.resetPassword(techId, view.phone, view.oldPassword, view.password)
            ?.httpResult(mView, mModel){
                mView?.onResetPasswordSuccess()
            }
    }

    /**
     * Re-read on every access so it follows the current login; -1 means no tech is logged in.
     */
    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1
}

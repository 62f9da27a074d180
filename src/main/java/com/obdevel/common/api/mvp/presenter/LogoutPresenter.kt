/*
 * Calls onLogoutSuccess on the view from the block given to httpResult after a logout request that
 * carries the tech id and registration id; nothing is sent while mView is null.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.LogoutContract
import com.obdevel.common.api.mvp.model.LogoutModel

/**
 * 退出登录
 */
class LogoutPresenter : BasePresenter<LogoutContract.View, LogoutModel>(),
    LogoutContract.Presenter {
    override fun createModel(): LogoutModel = LogoutModel()

    override fun httpLogout(isShowLoading: Boolean) {
        mView?.run {
            // isShowLoading is passed straight through to httpResult.
            mModel?.logout(getTechId(), getRegistrationId())?.httpResult(mView, mModel, isShowLoading) {
                mView?.onLogoutSuccess()
            }
        }
    }

    /**
     * Returns -1 when no tech is stored.
     */
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}

/*
 * Requests account logout for the logged-in technician and tells the view when it succeeds; the
 * model from createModel builds the request, and httpResult runs it against the view and model.
 */
package com.obdevel.tech.ui.activity.mine.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.mine.mvp.contract.AccountLogoutContract
import com.obdevel.tech.ui.activity.mine.mvp.model.AccountLogoutModel

/**
 * @desc:账户注销 Presenter
 */
class AccountLogoutPresenter : BasePresenter<AccountLogoutContract.View, AccountLogoutModel>(), AccountLogoutContract.Presenter {

    override fun createModel(): AccountLogoutModel {
        return AccountLogoutModel()
    }

    // -1 when no technician is logged in
    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun httpAccountLogout() {
        // No request is made without a logged-in technician, and techId is a getter, so each read
        // asks LoginResultHelp again.
        techId.takeUnless { it == -1 } ?: return
        mModel?.accountLogout(techId)?.let { observable ->
            observable.httpResult(mView, mModel) {
                mView?.onAccountLogoutSuccess()
            }
        }
    }
}

/*
 * Drives the refresh. With a view attached, it reads the token and registration id from the view
 * and looks up the logged-in tech's id. It then asks the model for the request and forwards a
 * successful reply to onRefreshTokenSuccess.
 */
package com.obdevel.app.tech.token.mvp.presenter

import com.obdevel.app.tech.token.mvp.contract.RefreshTokenContract
import com.obdevel.app.tech.token.mvp.model.RefreshTokenModel
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter

class RefreshTokenPresenter : BasePresenter<RefreshTokenContract.View, RefreshTokenModel>(), RefreshTokenContract.Presenter {

    override fun createModel(): RefreshTokenModel {
        return RefreshTokenModel()
    }

    override fun httpRefreshToken() {
        // Without an attached view, nothing is sent.
        mView?.run {
            val observable = mModel?.refreshToken(getTechId(), token,registrationId)
            observable?.httpResult(mView, mModel) {
                mView?.onRefreshTokenSuccess(it)
            }
        }
    }

    private fun getTechId(): Int {
        // Falls back to -1, which the model treats as a signal to omit techId.
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}

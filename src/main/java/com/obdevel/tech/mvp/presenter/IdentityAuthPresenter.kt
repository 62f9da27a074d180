/*
 * Requests the logged-in technician's ID card record and passes its data to the view; the
 * technician ID is read from LoginResultHelp rather than from the view.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.IdentityAuthContract
import com.obdevel.tech.mvp.model.IdentityAuthModel

/**
 * 身份认证
 */
class IdentityAuthPresenter: BasePresenter<IdentityAuthContract.View, IdentityAuthModel>(), IdentityAuthContract.Presenter {
    override fun createModel(): IdentityAuthModel {
        return IdentityAuthModel()
    }

    override fun getIdCard() {
        // No request is made when getTechId yields the -1 sentinel.
        if (getTechId() == -1) return
        mModel?.getIdCard(getTechId())?.let {
            it.httpResult(mView, mModel, false){ r->
                mView?.onGetIdCardSuccess(r.data)
            }
        }
    }

    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}

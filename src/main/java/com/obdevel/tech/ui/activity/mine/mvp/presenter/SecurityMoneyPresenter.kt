/*
 * Sends the techExit and orderDetect requests for the logged-in technician, each built by the
 * model and run through httpResult, and reports success to the view; neither request is sent when
 * no technician is logged in.
 */
package com.obdevel.tech.ui.activity.mine.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.mine.mvp.contract.SecurityMoneyContract
import com.obdevel.tech.ui.activity.mine.mvp.model.SecurityMoneyModel

/**
 * @desc:保证金 Presenter
 */
class SecurityMoneyPresenter : BasePresenter<SecurityMoneyContract.View, SecurityMoneyModel>(), SecurityMoneyContract.Presenter {

    override fun createModel(): SecurityMoneyModel {
        return SecurityMoneyModel()
    }

    // -1 when no technician is logged in
    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun httpTechExit() {
        techId.takeUnless { it == -1 } ?: return
        mModel?.techExit(techId)?.let { observable ->
            observable.httpResult(mView, mModel) {
                mView?.onTechExitSuccess()
            }
        }
    }

    override fun httpOrderDetect() {
        techId.takeUnless { it == -1 } ?: return
        mModel?.orderDetect(techId)?.let { observable ->
            observable.httpResult(mView, mModel) {
                // A null data field is passed on as 0, so the view always receives an Int; for
                // example, a response with no data gives onOrderDetectSuccess(0).
                mView?.onOrderDetectSuccess(it.data ?: 0)
            }
        }
    }
}

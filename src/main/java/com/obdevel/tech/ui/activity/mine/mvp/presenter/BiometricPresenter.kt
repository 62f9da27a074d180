/*
 * Reads and updates the logged-in technician's fingerprint and face-recognition settings. The
 * update sends the states the view currently reports, and the read passes the response data back
 * to the view. Both calls forward their isShowLoading flag to httpResult and do nothing without a
 * logged-in technician.
 */
package com.obdevel.tech.ui.activity.mine.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.mine.mvp.contract.BiometricContract
import com.obdevel.tech.ui.activity.mine.mvp.model.BiometricModel

/**
 * @desc:生物识别 Presenter
 */
class BiometricPresenter : BasePresenter<BiometricContract.View, BiometricModel>(), BiometricContract.Presenter {

    override fun createModel(): BiometricModel {
        return BiometricModel()
    }

    // -1 when no technician is logged in
    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun httpUpdateBiometricState(isShowLoading: Boolean) {
        techId.takeUnless { it == -1 } ?: return
        val view = mView ?: return
        // Both states are read from the view at call time, so the view should already hold the
        // values the user chose.
        mModel?.updateBiometricState(techId, view.getFingerprintState(), view.getPeopleFaceState())
            ?.let { observable ->
                observable.httpResult(mView, mModel, isShowLoading) {
                    mView?.onUpdateBiometricStateSuccess()
                }
            }
    }

    override fun httpGetBiometricState(isShowLoading:Boolean) {
        techId.takeUnless { it == -1 } ?: return
        mModel?.getBiometricState(techId)?.let { observable ->
            observable.httpResult(mView, mModel, isShowLoading) {
                mView?.onGetBiometricState(it.data)
            }
        }
    }
}

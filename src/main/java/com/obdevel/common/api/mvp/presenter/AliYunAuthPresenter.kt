/*
 * Fetches an Aliyun real-person certify id for the given metaInfo and syncs the authentication
 * data for a certifyId. Both requests are keyed by the logged-in tech's id and are skipped when
 * none is available; the httpResult block then calls back on the view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.AliYunAuthContract
import com.obdevel.common.api.mvp.model.AliYunAuthModel

/**
 * describe：实人认证——获取阿里云认证Id
 */
class AliYunAuthPresenter: BasePresenter<AliYunAuthContract.View, AliYunAuthModel>(),AliYunAuthContract.Presenter {

    override fun createModel() = AliYunAuthModel()

    /**
     * Returns -1 when no tech or techId is available, and both requests below treat -1 as "do not
     * send".
     */
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId?: -1
    }

    override fun httpGetAliYunAuthCertifyId(metaInfo: String) {
        if (getTechId() == -1) return
        mModel?.getAliYunAuthCertifyId(getTechId(), metaInfo)?.httpResult(mView,mModel) {
            mView?.onGetAliYunAuthCertifyIdSuccess(it.data)
        }
    }

    override fun httpSynchronousAliYunAuthData(certifyId: String) {
        if (getTechId() == -1) return
        mModel?.synchronousAliYunAuthData(getTechId(),certifyId)?.httpResult(mView,mModel) {
            mView?.onSynchronousAliYunAuthDataSuccess()
        }
    }
}

/*
 * Reports a new push id to the server together with the current tech id and the previous id read
 * from the "push" preferences, then calls onRefreshPushSuccess from the httpResult block.
 */
package com.obdevel.common.api.mvp.presenter

import com.blankj.utilcode.util.SPUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.RefreshPushContract
import com.obdevel.common.api.mvp.model.RefreshPushModel

class RefreshPushPresenter : BasePresenter<RefreshPushContract.View, RefreshPushModel>(),
    RefreshPushContract.Presenter {
    override fun createModel(): RefreshPushModel = RefreshPushModel()

    override fun httpRefreshPush(pushId: String) {
        // The old id is only read here; this presenter never writes oldPushId.
        val oldPush = SPUtils.getInstance("push").getString("oldPushId")
        // Passes false for the loading flag.
        mModel?.refreshPush(getTechId(), oldPush, pushId)?.httpResult(mView, mModel, false) {
            mView?.onRefreshPushSuccess()
        }
    }

    /**
     * Returns -1 when no tech is stored.
     */
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}

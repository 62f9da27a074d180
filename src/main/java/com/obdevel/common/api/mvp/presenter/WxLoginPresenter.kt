/*
 * Logs in with an openId and registration id, saving the returned token and tech before notifying
 * the view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.api.mvp.contract.WxLoginContract
import com.obdevel.common.api.mvp.model.WxLoginModel

class WxLoginPresenter : BasePresenter<WxLoginContract.View, WxLoginModel>(),
    WxLoginContract.Presenter {
    /**
     * Backed by PreferenceUtils under the key "token", so assigning it goes through that delegate.
     */
    private var mToken: String by PreferenceUtils("token", "")
    override fun createModel(): WxLoginModel = WxLoginModel()

    override fun httpWxLogin(openId: String, registrationId: String) {
        mModel?.wxLogin(openId, registrationId)?.httpResult(mView, mModel) {
            // The token stays unchanged when data is null, but saveResultTech still receives null
            // then.
            it.data?.let { data -> mToken = data.token }
            LoginResultHelp.saveResultTech(it.data?.tech)

            mView?.onWxLoginSuccess()
        }
    }
}

/*
 * Requests app version info through the model and forwards the response data to the view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.AppVersionContract
import com.obdevel.common.api.mvp.model.AppVersionModel

/**
 * describe：app版本信息
 */
class AppVersionPresenter : BasePresenter<AppVersionContract.View, AppVersionModel>(), AppVersionContract.Presenter {

    override fun createModel() = AppVersionModel()

    override fun httpAppVersion() {
        // If mModel is null nothing is sent; if mView is null the result is dropped.
        mModel?.appVersion()?.httpResult(mView,mModel){
            mView?.onAppVersionSuccess(it.data)
        }
    }
}

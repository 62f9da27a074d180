/*
 * Requests a captcha for the phone number and captcha type that the view supplies, then notifies
 * the view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.GetCaptchaContract
import com.obdevel.common.api.mvp.model.GetCaptchaModel

/**
 * describe：获取验证码
 */
class GetCaptchaPresenter : BasePresenter<GetCaptchaContract.View, GetCaptchaModel>(), GetCaptchaContract.Presenter {

    override fun createModel() = GetCaptchaModel()

    override fun httpGetCaptcha() {
        // run calls getPhone and getCaptchaType on the view; if the view is null, no request is
        // sent.
        mView?.run {
            mModel?.getCaptcha(getPhone(), getCaptchaType())?.httpResult(mView,mModel){
                mView?.onGetCaptchaSuccess()
            }
        }
    }
}

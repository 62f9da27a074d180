/*
 * Wraps two separate requests: httpGetWxInfo looks up info for a code and passes the response data
 * to the view, and httpWxBinding sends a member id with openId, wxName, unionId and headImgUrl,
 * then calls onWxBindingSuccess.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.WxInfoContract
import com.obdevel.common.api.mvp.model.WxInfoModel

class WxInfoPresenter : BasePresenter<WxInfoContract.View, WxInfoModel>(),
    WxInfoContract.Presenter {
    override fun createModel(): WxInfoModel = WxInfoModel()

    override fun httpGetWxInfo(code: String) {
        mModel?.getWxInfo(code)?.httpResult(mView, mModel) {
            mView?.onGetWxInfoSuccess(it.data)
        }
    }

    override fun httpWxBinding(
        memberId: Int,
        openId: String,
        wxName: String,
        unionId: String,
        headImgUrl: String
    ) {
        // The model call is skipped while mModel is null.
        mModel?.wxBinding(memberId, openId, wxName, unionId, headImgUrl)
            ?.httpResult(mView, mModel) {
                mView?.onWxBindingSuccess()
            }
    }

}

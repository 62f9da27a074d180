/*
 * Contract for WeChat data. One step exchanges a code string through the Model for a WxInfoBean
 * given to the View. A second step binds a member ID to the WeChat identity fields.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.WxInfoBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 获取微信信息
 */
interface WxInfoContract {
    interface View: BaseContract.View {
        /**
         * 获取微信信息成功回调
         */
        fun onGetWxInfoSuccess(bean: WxInfoBean?)

        /**
         * 微信绑定成功
         */
        fun onWxBindingSuccess()
    }

    /**
     * httpWxBinding and wxBinding take the same five arguments in the same order, and neither
     * takes a techId.
     */
    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 获取微信信息
         */
        fun httpGetWxInfo(code: String)

        /**
         * 微信绑定
         */
        fun httpWxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String)
    }

    /**
     * Both calls may return null instead of an Observable, and the binding result carries a
     * nullable Any that the View callback does not take.
     */
    interface Model: BaseContract.Model {
        /**
         * 获取微信信息
         */
        fun getWxInfo(code: String): Observable<HttpResult<WxInfoBean>>?

        /**
         * 微信绑定
         */
        fun wxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String): Observable<HttpResult<Any?>>?
    }
}

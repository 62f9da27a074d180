/*
 * Declares the View, Presenter and Model roles for a two-step identity check. The Presenter first
 * requests a certify ID from a metaInfo string, and the View receives the resulting bean. A
 * certifyId is then passed on to sync the check's data, which ends in an argument-free success
 * callback.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.AliYunAuthCertifyIdBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 阿里云认证
 */
interface AliYunAuthContract {
    interface View: BaseContract.View {
        /**
         * 获取阿里云认证id成功回调
         */
        fun onGetAliYunAuthCertifyIdSuccess(bean: AliYunAuthCertifyIdBean?)

        /**
         * 同步认证信息成功回调
         */
        fun onSynchronousAliYunAuthDataSuccess()
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 获取阿里云认证id
         */
        fun httpGetAliYunAuthCertifyId(metaInfo: String)

        /**
         * 同步认证信息
         */
        fun httpSynchronousAliYunAuthData(certifyId: String)
    }

    /**
     * Each Model call adds a techId that the Presenter methods do not take. It may return null
     * instead of an Observable, so callers check for null before subscribing.
     */
    interface Model: BaseContract.Model {
        /**
         * 获取阿里云认证id
         */
        fun getAliYunAuthCertifyId(techId: Int, metaInfo: String): Observable<HttpResult<AliYunAuthCertifyIdBean>>?

        /**
         * 同步认证信息
         */
        fun synchronousAliYunAuthData(techId: Int, certifyId: String): Observable<HttpResult<Any?>>?
    }
}

/*
 * Contract for fetching app version data: the Presenter's no-argument request goes to the Model,
 * and the View's callback takes a possibly null version bean.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * app版本检查
 */
interface AppVersionContract {
    interface View: BaseContract.View {
        /**
         * app版本数据成功回调
         */
        fun onAppVersionSuccess(bean: DetectionAppVersionBean?)
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 获取app版本数据
         */
        fun httpAppVersion()
    }

    /**
     * May return null rather than an Observable, so callers check before subscribing.
     */
    interface Model: BaseContract.Model {
        /**
         * 获取app版本数据
         */
        fun appVersion(): Observable<HttpResult<DetectionAppVersionBean>>?
    }
}

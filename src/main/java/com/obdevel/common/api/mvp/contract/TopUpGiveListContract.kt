/*
 * Contract for loading the top-up bonus configuration list: one argument-free request, one Model
 * call, and one View callback with a possibly null list.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.TopUpGiveListBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 充值赠送配置列表
 */
interface TopUpGiveListContract {
    interface View: BaseContract.View {
        /**
         * 获取充值赠送配置列表成功回调
         */
        fun onGetTopUpGiveListSuccess(list: List<TopUpGiveListBean>?)
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 获取充值赠送配置列表
         */
        fun httpGetTopUpGiveList()
    }

    /**
     * Returns null or an Observable of the whole list; neither techId nor paging is involved.
     */
    interface Model: BaseContract.Model {
        /**
         * 获取充值赠送配置列表
         */
        fun getTopUpGiveList(): Observable<HttpResult<List<TopUpGiveListBean>>>?
    }
}

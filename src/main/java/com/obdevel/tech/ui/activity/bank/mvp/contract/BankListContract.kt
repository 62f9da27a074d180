/*
 * Declares the bank choice roles. The model fetches banks by technician id, the view receives a
 * list that may be null, and the presenter's fetch takes no arguments.
 */
package com.obdevel.tech.ui.activity.bank.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.BankListBean
import io.reactivex.rxjava3.core.Observable

interface BankListContract {

    interface Model : BaseContract.Model {

        /**
         * 获取银行列表
         */
        fun getBankList(techId: Int): Observable<HttpResult<List<BankListBean>>>?

    }

    interface View : BaseContract.View {
        /**
         * 获取银行列表
         */
        fun onGetBankListSuccess(resultList: List<BankListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 获取银行列表
         */
        fun httpGetBankList()
    }

}

/*
 * MVP contract that loads a technician's bank cards. The View's techId is the only Model argument,
 * and the list, possibly null, goes to onGetBankListSuccess.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.BankCardBean
import io.reactivex.rxjava3.core.Observable

interface BankCardContract {
    interface Model : BaseContract.Model {
        fun getBankCardList(techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>?
    }

    interface View : BaseContract.View {
        val techId: Int

        /**
         * 银行卡列表获取成功
         * @param list ArrayList<BankCardBean>
         */
        fun onGetBankListSuccess(list: ArrayList<BankCardBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getBankCardList()
    }
}

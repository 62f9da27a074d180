/*
 * Declares the roles for the card management screen. The model fetches a technician's cards and
 * deletes one by id. The view receives the list, which may be null, and a delete confirmation.
 */
package com.obdevel.tech.ui.activity.bank.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.BankCardBean
import io.reactivex.rxjava3.core.Observable

interface BankCardManagerContract {

    interface Model : BaseContract.Model {

        /**
         * 获取银行卡列表
         */
        fun getBankCardManagerList(techId: Int): Observable<HttpResult<ArrayList<BankCardBean>>>?

        /**
         * 删除银行卡
         */
        fun deleteBankCard(techId: Int, bankCardId: Int): Observable<HttpResult<Any>>?

    }

    interface View : BaseContract.View {
        /**
         * 获取银行卡列表成功
         */
        fun onGetBankCardManagerList(list: ArrayList<BankCardBean>?)

        /**
         * 删除银行卡成功
         */
        fun onDeleteBankCardSuccess()
    }

    /**
     * Deletion takes a card id, while the card list adapter reports a row position, so the caller
     * must map one to the other.
     */
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 获取银行卡列表
         */
        fun httpGetBankCardManagerList()

        /**
         * 删除银行卡
         */
        fun httpDeleteBankCard(bankCardId: Int)
    }

}

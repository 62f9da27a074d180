/*
 * The presenter reads the amount, fees and bank details from the view, sends them with a
 * technician id to the model, then notifies the view on success.
 */
package com.obdevel.tech.ui.activity.wallet.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface WithdrawContact {
    interface Presenter : BaseContract.Presenter<View> {
        fun httpWithdraw()
    }

    interface View : BaseContract.View {
        val orderFee: Int //-1->input amount
        val brokerFee: Int
        val bankName: String
        val bankAddr: String
        val cardNo: String
        val realName: String

        fun onWithdrawSuccess()
    }

    interface Model : BaseContract.Model {
        /**
         * The result is nullable, so callers chain it with safe calls.
         */
        fun withdraw(techId: Int, orderFee: Int, brokerFee: Int, bankName: String, bankAddr: String, cardNo: String, realName: String): Observable<HttpResult<Any>>?
    }

}

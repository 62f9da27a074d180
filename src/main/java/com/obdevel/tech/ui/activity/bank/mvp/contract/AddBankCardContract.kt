/*
 * Declares the model, view and presenter roles for adding or editing a bank card. The presenter's
 * calls take no arguments. The card fields, phone and SMS code they need are exposed on the view,
 * and each model request has a matching success callback there.
 */
package com.obdevel.tech.ui.activity.bank.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AddBankCardContract {

    /**
     * Both requests return a nullable Observable. Adding carries the phone and SMS code, while
     * updating leaves them out and names the card by bankCardId.
     */
    interface Model : BaseContract.Model {

        /**
         * 添加银行卡
         */
        fun addBankCard(
            techId: Int,
            phone: String,
            smsCode: String,
            bankName: String,
            bankCode: String,
            bankIcon: String,
            cardholder: String,
            bankCardNumber: String,
            bankCardAddress: String
        ): Observable<HttpResult<Any>>?

        /**
         * 修改银行卡
         */
        fun updateBankCard(
            techId: Int,
            bankCardId: Int,
            bankName: String,
            bankCode: String,
            bankIcon: String,
            cardholder: String,
            bankCardNumber: String,
            bankCardAddress: String
        ): Observable<HttpResult<Any>>?

    }

    /**
     * Exposes every field the model requests take, as properties, except the phone, which is a
     * function. bankCardId goes only with updates, and smsCode only with adds.
     */
    interface View : BaseContract.View {
        /**
         * 账户卡id
         */
        val bankCardId: Int

        /**
         * 短信验证码
         */
        val smsCode: String

        /**
         * 银行名称
         */
        val bankName: String

        /**
         * 银行代码
         */
        val bankCode: String

        /**
         * 银行图标
         */
        val bankIcon: String

        /**
         * 持卡人
         */
        val cardholder: String

        /**
         * 手机号码
         */
        fun getPhone(): String

        /**
         * 银行卡号
         */
        val bankCardNumber: String

        /**
         * 银行卡地址
         */
        val bankCardAddress: String

        /**
         * 添加银行卡成功
         */
        fun onAddBankCardSuccess()

        /**
         * 修改银行卡成功
         */
        fun onUpdateBankCardSuccess()
    }

    /**
     * Neither call takes arguments, so all input has to be readable from the attached view.
     */
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 添加银行卡
         */
        fun httpAddBankCard()

        /**
         * 修改银行卡
         */
        fun httpUpdateBankCard()
    }

}

/*
 * Reads the add or edit card form from the view, submits it through AddBankCardModel and reports
 * success back to the view. Both actions stop silently when no technician is logged in. Updating
 * checks bank code, cardholder, card number and address, in that order, and sends nothing while
 * any of them is empty. Adding sends whatever the view holds, without such checks. Each request
 * goes through the httpResult extension, whose success block calls the matching view callback.
 */
package com.obdevel.tech.ui.activity.bank.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.bank.mvp.contract.AddBankCardContract
import com.obdevel.tech.ui.activity.bank.mvp.model.AddBankCardModel

class AddBankCardPresenter : BasePresenter<AddBankCardContract.View, AddBankCardModel>(), AddBankCardContract.Presenter {
    override fun createModel(): AddBankCardModel {
        return AddBankCardModel()
    }

    override fun httpAddBankCard() {
        if (getTechId() == -1) return
        // Inside run, the view's properties such as smsCode and bankName can be read without
        // qualification. With no view attached, nothing is sent.
        mView?.run {
            mModel?.addBankCard(getTechId(), getPhone(),smsCode, bankName, bankCode, bankIcon, cardholder, bankCardNumber, bankCardAddress)?.httpResult(mView, mModel) {
                mView?.onAddBankCardSuccess()
            }
        }
    }

    override fun httpUpdateBankCard() {
        if (getTechId() == -1) return
        mView?.run {
            // The branches are tested in order, so only the first missing field is reported. With
            // both bankCode and cardholder empty, only the bank prompt is shown.
            when {
                bankCode.isEmpty() -> {
                    mView?.showError("请选择收款银行")
                }
                cardholder.isEmpty() -> {
                    mView?.showError("请输入持卡人")
                }
                bankCardNumber.isEmpty() -> {
                    mView?.showError("请输入银行卡号")
                }
                bankCardAddress.isEmpty() -> {
                    mView?.showError("请输入开户行地址")
                }
                else -> {
                    mModel?.updateBankCard(getTechId(), bankCardId, bankName, bankCode, bankIcon, cardholder, bankCardNumber, bankCardAddress)?.httpResult(mView, mModel) {
                        mView?.onUpdateBankCardSuccess()
                    }
                }
            }
        }
    }

    // -1 when no technician is logged in
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

}

/*
 * Checks a phone number through the model and reports the returned numeric code to the view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.CheckPhoneContract
import com.obdevel.common.api.mvp.model.CheckPhoneModel

/**
 * describe：检查手机号
 */
class CheckPhonePresenter : BasePresenter<CheckPhoneContract.View, CheckPhoneModel>(), CheckPhoneContract.Presenter {

    override fun createModel() = CheckPhoneModel()

    override fun httpCheckPhone(phone: String) {
        mModel?.checkPhone(phone)?.httpResult(mView, mModel) {
            // Null data is mapped to -1, so the view always gets a non-null Int; for example, a
            // missing data field calls onCheckPhoneSuccess(-1).
            mView?.onCheckPhoneSuccess(it.data ?: -1)
        }
    }
}

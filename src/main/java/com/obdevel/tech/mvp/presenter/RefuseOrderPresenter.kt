package com.obdevel.tech.mvp.presenter

import android.text.TextUtils
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.RefuseOrderContract
import com.obdevel.tech.mvp.model.RefuseOrderModel

class RefuseOrderPresenter : BasePresenter<RefuseOrderContract.View, RefuseOrderModel>(), RefuseOrderContract.Presenter {

    override fun createModel(): RefuseOrderModel = RefuseOrderModel()

    override fun disagreeOrder() {
        // TextUtils.isEmpty treats null and empty alike, so a refusal is never sent without a
        // reason.
        val view = mView ?: return

        if (TextUtils.isEmpty(view.getRemark())) {
            mView?.onRemarkEmpty("请输入拒绝理由！")

            return
        }

        mModel?.disagreeOrder(view.getTechId(), view.getOrderNo(), view.getRemark())
            ?.httpResult(mView, mModel) {
                // Passes the response code through for the view to interpret.
                mView?.onDisagreeOrderSuccess(it.code)
            }
    }
}

/*
 * Fetches the top-up give list and hands the response's data field to the view; nothing is
 * requested while the model is null.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.TopUpGiveListContract
import com.obdevel.common.api.mvp.model.TopUpGiveListModel

class TopUpGiveListPresenter : BasePresenter<TopUpGiveListContract.View, TopUpGiveListModel>(),
    TopUpGiveListContract.Presenter {
    override fun createModel(): TopUpGiveListModel = TopUpGiveListModel()

    override fun httpGetTopUpGiveList() {
        // The loading flag is omitted, so httpResult's default value for it applies.
        mModel?.getTopUpGiveList()?.httpResult(mView, mModel) {
            mView?.onGetTopUpGiveListSuccess(it.data)
        }
    }
}

package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.SuggestContract
import com.obdevel.tech.mvp.model.SuggestModel

class SuggestPresenter : BasePresenter<SuggestContract.View, SuggestModel>(), SuggestContract.Presenter {

    override fun createModel(): SuggestModel = SuggestModel()

    override fun addSuggest() {
        val view = mView ?: return

        mModel?.addSuggest(view.techId, view.suggestType, view.detail, view.filePaths)
            ?.httpResult(mView, mModel, true) {
                mView?.onAddSuggestSuccess(it.code)
            }
    }
}

/*
 * Fetches commodities for a first- and second-level catalog pair on behalf of the logged-in tech
 * and hands the response data to the view.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.GetCommodityListContract
import com.obdevel.common.api.mvp.model.GetCommodityListModel

/**
 * describe：获取商品列表
 */
class GetCommodityListPresenter : BasePresenter<GetCommodityListContract.View, GetCommodityListModel>(),
    GetCommodityListContract.Presenter {
    override fun createModel() = GetCommodityListModel()

    /**
     * Yields -1 when no tech is logged in or the tech has no techId.
     */
    private fun getTechId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun httpGetCommodityList(catalogFirstId: Int, catalogSecondId: Int) {
        // With no tech id the request is skipped entirely and the view gets no callback; getTechId
        // is read again for the actual call.
        if (getTechId() == -1) return
        mModel?.getCommodityList(getTechId(), catalogFirstId, catalogSecondId)
            ?.httpResult(mView, mModel) {
                mView?.onGetCommodityListSuccess(it.data)
            }
    }

}

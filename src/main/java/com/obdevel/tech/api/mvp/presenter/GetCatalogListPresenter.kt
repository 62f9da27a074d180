/*
 * Loads the stored technician's catalog list by reading the id from the login helper, requesting
 * the list from the model and passing the response data to the view.
 */
package com.obdevel.tech.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.api.mvp.contract.GetCatalogListContract
import com.obdevel.tech.api.mvp.model.GetCatalogListModel

class GetCatalogListPresenter : BasePresenter<GetCatalogListContract.View, GetCatalogListModel>(),
    GetCatalogListContract.Presenter{
    override fun createModel(): GetCatalogListModel  = GetCatalogListModel()

    override fun httpGetCatalogList()  {
        // getTechId yields -1 when no technician or id is stored, so the request is skipped in
        // that case.
        if(getTechId() == -1)return
        mModel?.getCatalogList(getTechId())?.httpResult(mView, mModel){
            mView?.onGetCatalogListSuccess(it.data)
        }
    }

    private fun getTechId() = LoginResultHelp.getTech()?.techId ?: -1



}

/*
 * Groups the model, view and presenter interfaces used to load a catalog list by technician id.
 */
package com.obdevel.tech.api.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.CatalogListBean

import io.reactivex.rxjava3.core.Observable

/**
 * @desc 获取技师服务目录列表
 */
interface  GetCatalogListContract {
    interface Model : BaseContract.Model{
        /**
         * The return type is nullable, so callers must handle getting no request at all.
         */
        fun getCatalogList(techId: Int) : Observable<HttpResult<List<CatalogListBean>>>?
    }

    interface View : BaseContract.View{
        fun onGetCatalogListSuccess(list: List<CatalogListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View>{
        fun httpGetCatalogList()
    }
}

/*
 * Builds the catalog list request through the technician service that the base model's Retrofit
 * factory provides.
 */
package com.obdevel.tech.api.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.CatalogListBean
import com.obdevel.tech.api.mvp.contract.GetCatalogListContract

import io.reactivex.rxjava3.core.Observable

class GetCatalogListModel  : BaseModel(), GetCatalogListContract.Model{
    /**
     * If the factory or the service is null, the chain of safe calls returns null and no request
     * is made.
     */
    override fun getCatalogList(techId: Int) : Observable<HttpResult<List<CatalogListBean>>>? = retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getCatalogList(techId)
}

/*
 * Fetches a paged commodity list for a technician, filtered by first-level and second-level
 * catalog IDs. The three IDs go to the service in the order they are received. The result is a
 * page-result Observable, or null when no factory or service exists.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.CommodityListBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.common.api.mvp.contract.GetCommodityListContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 商品结算列表
 */
class GetCommodityListModel(

) : BaseModel(), GetCommodityListContract.Model {
    override fun getCommodityList(techId: Int,catalogFirstId: Int, catalogSecondId: Int): Observable<HttpPageResult<CommodityListBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.getCommodityList(techId,catalogFirstId, catalogSecondId)
    }

}

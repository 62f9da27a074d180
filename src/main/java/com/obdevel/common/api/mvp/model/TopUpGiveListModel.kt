/*
 * Fetches the list of top-up bonus entries from the public service with no arguments. It gives
 * null instead of an Observable when the Retrofit factory or the service is null.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.TopUpGiveListBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.TopUpGiveListContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 充值赠送列表
 */
class TopUpGiveListModel(

) : BaseModel(), TopUpGiveListContract.Model {
    override fun getTopUpGiveList(): Observable<HttpResult<List<TopUpGiveListBean>>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.getTopUpGiveList()
    }

}

/*
 * Loads three city lists for a technician: hot, choose and full. Each method puts the given id
 * under the key techId in a one-entry map and passes it to the matching public-service call. The
 * result is null if the factory or the service is absent.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.baselib.api.CityListBean
import com.obdevel.baselib.api.HotCityBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.CityContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 城市选择
 */
class CityModel(

) : BaseModel(), CityContract.Model {
    override fun getHotCityList(id: Int): Observable<HttpResult<List<HotCityBean>>>? {
        // The id is sent as techId, so id 7 becomes the body {techId=7}. The other two methods
        // build the same map.
        val map = LinkedHashMap<String, Int>()
        map["techId"] = id
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.getHotCityList(map)
    }

    override fun getChooseCityList(id: Int): Observable<HttpResult<List<ChooseCityBean>>>? {
        val map = LinkedHashMap<String, Int>()
        map["techId"] = id
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.getChooseCityList(map)
    }

    override fun getCityList(id: Int): Observable<HttpResult<List<CityListBean>>>? {
        val map = LinkedHashMap<String, Int>()
        map["techId"] = id
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.getCityList(map)
    }

}

/*
 * Reads and updates a technician's profile, and submits the green-hand step, through the
 * technician Retrofit service. Each call returns the unsubscribed Observable, or null when the
 * factory or service lookup is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.mvp.contract.PersonInfoContract
import io.reactivex.rxjava3.core.Observable

class PersonInfoModel : BaseModel(), PersonInfoContract.Model {
    override fun getInfo(techId: Int): Observable<HttpResult<TechInfoBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getTechInfo(techId)
    }

    override fun updateInfo(
        techId: Int,
        nickname: String,
        photoPath: String,
        profile: String,
        address: String,
        lon: Double,
        lat: Double,
        orderDistance: Int
    ): Observable<HttpResult<Any>>? {
        // Optional fields go into the map only when they are non-empty, while profile and
        // orderDistance are always sent, even when profile is empty. For example, nickname "" with
        // address "A" gives the keys techId, profile, address, lon, lat and orderDistance.
        val map = HashMap<String,String>().apply {
            put("techId",techId.toString())
            if (nickname.isNotEmpty()) {
                put("nickName",nickname)
            }
            if (photoPath.isNotEmpty()) {
                put("photoPath",photoPath)
            }
            put("profile",profile)
            if (address.isNotEmpty()) {
                put("address",address)
                // Coordinates are sent only together with a non-empty address, so lon and lat are
                // dropped whenever address is empty.
                put("lon",lon.toString())
                put("lat",lat.toString())
            }
            put("orderDistance","$orderDistance")
        }
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateInfo(map)
    }

    override fun techInfoGreenHand(techId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.techInfoGreenHandSubmit(techId)
    }
}

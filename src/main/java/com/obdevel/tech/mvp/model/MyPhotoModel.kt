/*
 * Forwards a technician's photo list, add, update and delete requests to ApiTechService, which
 * comes from the public Retrofit service of the inherited retrofitFactory. Each method hands back
 * the Observable without subscribing to it. If the factory or the service lookup yields null, the
 * method returns null instead.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.PhotoListBean
import com.obdevel.tech.mvp.contract.MyPhotoContract
import io.reactivex.rxjava3.core.Observable

class MyPhotoModel : BaseModel(), MyPhotoContract.Model {
    override fun getPhotoList(techId: Int): Observable<HttpResult<ArrayList<PhotoListBean>>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiTechService::class.java)?.getPhotoList(techId)
    }

    override fun addPhoto(techId: Int, photoPath: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiTechService::class.java)?.addPhoto(techId, photoPath)
    }

    override fun updatePhoto(techId: Int, photoPath: String, photoId: Int, isHead: Int): Observable<HttpResult<Any>>? {
        // The service call takes photoId before photoPath, so the arguments are passed in a
        // different order from this method's own parameters.
        return retrofitFactory?.obtainRetrofitPublicService(ApiTechService::class.java)?.updatePhoto(techId, photoId, photoPath, isHead)
    }

    override fun deletePhoto(techId: Int, photoId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiTechService::class.java)?.deletePhoto(techId, photoId)
    }
}

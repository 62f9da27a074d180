/*
 * Forwards the certificate photo list, add, replace and delete calls to the technician service,
 * which is looked up from retrofitFactory on each call. A null in that chain makes the method
 * return null, so a presenter must handle a missing observable.
 */
package com.obdevel.tech.ui.activity.mine.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.QualificationCertificateBean
import com.obdevel.tech.ui.activity.mine.mvp.contract.QualificationCertificateContract

import io.reactivex.rxjava3.core.Observable

class QualificationCertificateModel : BaseModel(), QualificationCertificateContract.Model {
    override fun getPhoto(techId: Int): Observable<HttpPageResult<QualificationCertificateBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getQualificationCertificatePhotoList(techId)
    }

    /**
     * Arguments pass through in the order the contract declares them: techId, type, name,
     * photoUrl.
     */
    override fun addPhoto(techId: Int, type: Int, name: String, photoUrl: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.addQualificationCertificatePhoto(techId, type, name, photoUrl)
    }

    /**
     * id picks the existing photo whose URL is replaced; type and name are not sent again.
     */
    override fun updatePhoto(techId: Int, id: Int, photoUrl: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateQualificationCertificatePhoto(techId, id, photoUrl)
    }

    override fun deletePhoto(techId: Int, id: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.deleteQualificationCertificatePhoto(techId, id)
    }
}

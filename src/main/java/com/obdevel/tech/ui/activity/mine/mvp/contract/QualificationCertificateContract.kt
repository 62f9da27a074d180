/*
 * Declares the MVP pieces for listing, adding, replacing and deleting qualification certificate
 * photos. The list comes back as a paged result, while each of the three write calls returns an
 * untyped HttpResult and has its own success callback on the view. The presenter methods omit the
 * techId that the model methods require.
 */
package com.obdevel.tech.ui.activity.mine.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.QualificationCertificateBean

import io.reactivex.rxjava3.core.Observable

interface QualificationCertificateContract {

    interface Model : BaseContract.Model {
        /**
         * Only techId is sent, so no page number is chosen here even though the result type is
         * paged.
         */
        fun getPhoto(techId: Int): Observable<HttpPageResult<QualificationCertificateBean>>?

        fun addPhoto(techId: Int,  type: Int, name: String, photoUrl: String): Observable<HttpResult<Any>>?

        fun updatePhoto(techId: Int, id: Int, photoUrl: String): Observable<HttpResult<Any>>?

        fun deletePhoto(techId: Int, id: Int): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun onGetPhotoListSuccess(list: List<QualificationCertificateBean>?)
        fun onAddPhotoSuccess()
        fun onUpdatePhotoSuccess()
        fun onDeletePhotoSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetPhoto()
        fun httpAddPhoto(type: Int, name: String, photoUrl: String)
        fun httpUpdatePhoto(photoId: Int, photoUrl: String)
        fun httpDeletePhoto(photoId: Int)
    }
}

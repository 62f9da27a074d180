/*
 * Manages the logged-in technician's qualification certificate photos: fetching the list, adding
 * one by type, name and URL, replacing a photo's URL by id, and deleting by id. Each call builds
 * its request in the model, runs it through httpResult and then notifies the view. The three write
 * calls pass false to httpResult and hide the view's loading state themselves in their success
 * blocks.
 */
package com.obdevel.tech.ui.activity.mine.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.ui.activity.mine.mvp.contract.QualificationCertificateContract
import com.obdevel.tech.ui.activity.mine.mvp.model.QualificationCertificateModel

/**
 * @desc:资质证书 Presenter
 */
class QualificationCertificatePresenter : BasePresenter<QualificationCertificateContract.View, QualificationCertificateModel>(), QualificationCertificateContract.Presenter {

    override fun createModel(): QualificationCertificateModel {
        return QualificationCertificateModel()
    }

    // -1 when no technician is logged in
    private val techId get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun httpGetPhoto() {
        techId.takeUnless { it == -1 } ?: return
        mModel?.getPhoto(techId)?.let { observable ->
            observable.httpResult(mView, mModel) {
                mView?.onGetPhotoListSuccess(it.data)
            }
        }
    }

    override fun httpAddPhoto(type: Int, name: String, photoUrl: String) {
        techId.takeUnless { it == -1 } ?: return
        mModel?.addPhoto(techId, type, name, photoUrl)?.let { observable ->
            observable.httpResult(mView, mModel, false) {
                // hideLoading runs before onAddPhotoSuccess, so the view's loading state is
                // cleared before it reacts to the added photo.
                mView?.hideLoading()
                mView?.onAddPhotoSuccess()
            }
        }
    }

    override fun httpUpdatePhoto(photoId: Int, photoUrl: String) {
        techId.takeUnless { it == -1 } ?: return
        mModel?.updatePhoto(techId, photoId, photoUrl)?.let { observable ->
            observable.httpResult(mView, mModel, false) {
                mView?.hideLoading()
                mView?.onUpdatePhotoSuccess()
            }
        }
    }

    /**
     * With no model nothing is sent; with no view the request still runs, but hideLoading and
     * onDeletePhotoSuccess are skipped.
     */
    override fun httpDeletePhoto(photoId: Int) {
        techId.takeUnless { it == -1 } ?: return
        mModel?.deletePhoto(techId, photoId)?.let { observable ->
            observable.httpResult(mView, mModel, false) {
                mView?.hideLoading()
                mView?.onDeletePhotoSuccess()
            }
        }
    }
}

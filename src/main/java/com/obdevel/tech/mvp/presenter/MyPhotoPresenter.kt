/*
 * Manages the technician's photo list: it loads the photos and adds, deletes or updates one, each
 * time taking the technician ID from the view and reporting success back to it. Only an update
 * also posts an UpdateInfoSuccess event carrying the new photo path, for any event bus subscriber.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.bus.UpdateInfoSuccess
import com.obdevel.tech.mvp.contract.MyPhotoContract
import com.obdevel.tech.mvp.model.MyPhotoModel
import org.greenrobot.eventbus.EventBus

class MyPhotoPresenter : BasePresenter<MyPhotoContract.View, MyPhotoModel>(), MyPhotoContract.Presenter {

    override fun createModel(): MyPhotoModel {
        return MyPhotoModel()
    }


    override fun getPhotoList() {
        mView?.let {
            mModel?.getPhotoList(it.techId)?.let { e->
                e.httpResult(mView, mModel){m->
                    mView?.onGetPhotoListSuccess(m.data)
                }
            }
        }
    }

    override fun addPhoto(photoPath: String) {
        mView?.let {
            // Add reports only the response code to the view, not the new photo's data.
            mModel?.addPhoto(it.techId, photoPath)?.let { e->
                e.httpResult(mView, mModel){m->
                    mView?.onAddPhotoSuccess(m.code)
                }
            }
        }
    }

    override fun deletePhoto(photoId: Int) {
        mView?.let {
            mModel?.deletePhoto(it.techId, photoId)?.let { e->
                e.httpResult(mView, mModel){_->
                    mView?.onDeletePhotoSuccess()
                }
            }
        }
    }

    override fun updatePhoto(photoPath: String, photoId: Int, isHead: Int) {
        mView?.let {
            // isHead is passed through unchanged; the event below is posted only on success and
            // after the view callback.
            mModel?.updatePhoto(it.techId, photoPath, photoId, isHead)?.let { e->
                e.httpResult(mView, mModel){m->
                    mView?.onUpdatePhotoSuccess(m.code)
                    EventBus.getDefault().post(UpdateInfoSuccess(photoPath))
                }
            }
        }
    }
}

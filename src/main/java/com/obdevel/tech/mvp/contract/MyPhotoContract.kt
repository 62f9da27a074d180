/*
 * MVP contract for a technician's photos: listing, adding by path, deleting by id, and updating a
 * photo's path and isHead value. Every Model call needs techId, which the Presenter methods do not
 * take, and the View exposes it instead.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.PhotoListBean
import io.reactivex.rxjava3.core.Observable

interface MyPhotoContract {
    interface View : BaseContract.View {
        val techId: Int

        /**
         * 获取照片列表成功
         * @param list ArrayList<PhotoListBean>
         */
        fun onGetPhotoListSuccess(list: ArrayList<PhotoListBean>?)

        /**
         * 添加照片成功
         */
        fun onAddPhotoSuccess(code: Int?)

        /**
         * 删除
         */
        fun onDeletePhotoSuccess()

        /**
         * 修改
         */
        fun onUpdatePhotoSuccess(code: Int?)
    }

    interface Model : BaseContract.Model {
        fun getPhotoList(techId: Int): Observable<HttpResult<ArrayList<PhotoListBean>>>?
        fun addPhoto(techId: Int, photoPath: String): Observable<HttpResult<Any>>?
        fun deletePhoto(techId: Int, photoId: Int): Observable<HttpResult<Any>>?
        fun updatePhoto(
            techId: Int, photoPath: String, photoId: Int, isHead: Int
        ): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getPhotoList()
        fun addPhoto(photoPath: String)
        fun deletePhoto(photoId: Int)
        /**
         * Mirrors the Model's updatePhoto minus techId, in the same argument order.
         */
        fun updatePhoto(photoPath: String, photoId: Int, isHead: Int)
    }
}

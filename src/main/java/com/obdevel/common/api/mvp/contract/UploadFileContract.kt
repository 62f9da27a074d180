/*
 * Contract for uploading files. The Presenter takes a list of local paths, but the Model uploads
 * one path per call, so uploading three paths takes three Model calls.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.FileUploadBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 文件上传
 */
interface UploadFileContract {
    /**
     * isOver tells the View whether every file in the list has finished, and httpPath carries the
     * path string for the upload being reported.
     */
    interface View: BaseContract.View {
        /**
         * 文件上传成功回调
         * @param isOver 是否全部上传完毕
         */
        fun onUploadSuccess(isOver: Boolean, httpPath: String)
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 文件上传
         */
        fun httpUpload(list: List<String>, isReuse: Boolean = false)
    }

    interface Model: BaseContract.Model {
        /**
         * 文件上传
         */
        fun uploadImage(path: String): Observable<HttpResult<FileUploadBean>>?
    }
}

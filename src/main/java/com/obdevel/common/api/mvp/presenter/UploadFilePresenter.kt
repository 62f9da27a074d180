/*
 * Uploads paths one at a time: each finished upload advances uploadFileIndex and starts the next.
 * The two counters persist across the recursive calls, so a new batch must pass isReuse false, and
 * an empty list fails the bounds check at once.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.model.UploadFileModel

class UploadFilePresenter : BasePresenter<UploadFileContract.View, UploadFileModel>(),
    UploadFileContract.Presenter {

    private var uploadFileSize = -1
    private var uploadFileIndex = -1

    override fun createModel(): UploadFileModel = UploadFileModel()

    override fun httpUpload(list: List<String>, isReuse: Boolean) {
        if (!isReuse) {
            uploadFileSize = list.size
            uploadFileIndex = 0
        }
        if (uploadFileIndex >= uploadFileSize) {
            mView?.showError("上传文件下标越界")
            return
        }
        val path = list[uploadFileIndex]
        mModel?.uploadImage(path)?.httpResult(mView, mModel, false) {
            // For 3 paths, indexes 0 and 1 start the next upload before notifying the view, and
            // only index 2 gives isUpEnd true.
            val isUpEnd = uploadFileIndex == uploadFileSize - 1
            if (!isUpEnd) {
                // 上传下一张
                uploadFileIndex++
                httpUpload(list, true)
            }
            mView?.onUploadSuccess(isUpEnd, it.data?.uriAddr ?: "")
        }
    }
}

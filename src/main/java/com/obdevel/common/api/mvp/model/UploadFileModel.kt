/*
 * Uploads one image from a local path. RetrofitFileUtil.toFile receives an empty map, the path and
 * a time-based name, and that same map is then passed to uploadImage.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.FileUploadBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.utils.RetrofitFileUtil
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody

/**
 *
 * @get:Description: 图片上传
 */
class UploadFileModel(

) : BaseModel(), UploadFileContract.Model {
    override fun uploadImage(path: String): Observable<HttpResult<FileUploadBean>>? {
        val map: HashMap<String, RequestBody> = HashMap()
        // The name is the current time in milliseconds written as text, for example 1234567890123
        // becomes "1234567890123". Two uploads in the same millisecond therefore get the same
        // name.
        val imgName: String = System.currentTimeMillis().toString()
        RetrofitFileUtil.toFile(map, path, imgName, true)
        println("UploadImageModel map【$map】")
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)
            ?.uploadImage(map)
    }

}

/*
 * Fetches app version details from the public service without parameters. The result is null
 * rather than an Observable if the Retrofit factory or the service is missing.
 */
package com.obdevel.common.api.mvp.model

import com.obdevel.baselib.api.ApiPublicService
import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.common.api.mvp.contract.AppVersionContract
import io.reactivex.rxjava3.core.Observable

/**
 *
 * @get:Description: 获取apk版本
 */
class AppVersionModel(

) : BaseModel(),AppVersionContract.Model {
    override fun appVersion(): Observable<HttpResult<DetectionAppVersionBean>>? {
        return retrofitFactory?.obtainRetrofitPublicService(ApiPublicService::class.java)?.detectionAppVersion()
    }

}

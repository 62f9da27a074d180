/*
 * Sends a new password for memberId, or a reset carrying techId, phone, the old password and the
 * new password, through the technician Retrofit service. Both calls return the unsubscribed
 * Observable, or null when the factory or service lookup yields null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.mvp.contract.SettingPasswordContract
import io.reactivex.rxjava3.core.Observable

class SettingPasswordModel : BaseModel(), SettingPasswordContract.Model {
    override fun settingPassword(memberId: Int, password: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.settingPassword(memberId, password)
    }

    override fun resetPassword(techId: Int, phone: String, oldPassword: String, newPassword: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.resetPassword(techId, phone, oldPassword, newPassword)
    }
}

/*
 * Forwards reading and updating the biometric states to the technician service, which is looked up
 * from retrofitFactory again on each call. Any null in that chain returns null instead of an
 * observable.
 */
package com.obdevel.tech.ui.activity.mine.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.BiometricBean
import com.obdevel.tech.ui.activity.mine.mvp.contract.BiometricContract

import io.reactivex.rxjava3.core.Observable

class BiometricModel : BaseModel(), BiometricContract.Model {

    override fun getBiometricState(techInt: Int): Observable<HttpResult<BiometricBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getBiometricState(techInt)
    }

    /**
     * Both states are always sent together, so changing one means passing the current value of the
     * other.
     */
    override fun updateBiometricState(techInt: Int, fingerprintState: Int, peopleFaceState: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.updateBiometricState(techInt, fingerprintState, peopleFaceState)
    }

}

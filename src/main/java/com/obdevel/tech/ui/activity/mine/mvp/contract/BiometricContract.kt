/*
 * Declares the MVP pieces for reading and changing the fingerprint and face-recognition states.
 * The presenter's update call takes no values, so the view supplies them through
 * getFingerprintState and getPeopleFaceState, and the model sends both states together in one
 * request.
 */
package com.obdevel.tech.ui.activity.mine.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.BiometricBean

import io.reactivex.rxjava3.core.Observable

interface BiometricContract {

    interface Model: BaseContract.Model{
        fun getBiometricState(techInt: Int): Observable<HttpResult<BiometricBean>>?

        fun updateBiometricState(techInt: Int, fingerprintState: Int, peopleFaceState: Int): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        fun onGetBiometricState(data: BiometricBean?)
        fun getFingerprintState(): Int
        fun getPeopleFaceState(): Int
        fun onUpdateBiometricStateSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetBiometricState(isShowLoading: Boolean = true)
        fun httpUpdateBiometricState(isShowLoading: Boolean = true)
    }
}

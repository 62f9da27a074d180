/*
 * Defines the token-refresh MVP roles: the View supplies the token and registration id, the
 * Presenter's httpRefreshToken asks the Model for the request, and the reply comes back through
 * onRefreshTokenSuccess.
 */
package com.obdevel.app.tech.token.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * token 刷新
 */
interface RefreshTokenContract {

    interface Model : BaseContract.Model {

        fun refreshToken(
            techId: Int,
            token: String,
            registrationId: String
        ): Observable<HttpResult<String>>?
    }

    interface View : BaseContract.View {

        val token: String

        val registrationId: String

        fun onRefreshTokenSuccess(result: HttpResult<String>?)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpRefreshToken()

    }

}

/*
 * Declares the MVP pieces for logging out an account: the model returns the request observable,
 * the presenter's httpAccountLogout takes no id, and the view hears only of success.
 */
package com.obdevel.tech.ui.activity.mine.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface AccountLogoutContract  {

    interface Model :BaseContract.Model{
        fun accountLogout(techId: Int): Observable<HttpResult<Any>>?
    }

    interface View :BaseContract.View{
        fun onAccountLogoutSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAccountLogout()
    }
}

/*
 * Declares the roles for the wallet screen: both presenter calls need only the View's techId, and
 * results return through separate callbacks, getBord's as a bare nullable Int.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.WalletBean

import io.reactivex.rxjava3.core.Observable

interface WalletContract {
    interface View : BaseContract.View {
        val techId: Int
        fun onGetWalletSuccess(bean: WalletBean?)
        fun onGetBordSuccess(bean: Int?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getWallet()
        fun getBord()
    }

    interface Model : BaseContract.Model {
        fun getWallet(techId: Int): Observable<HttpResult<WalletBean>>?
        fun getBord(techId: Int): Observable<HttpResult<Int>>?
    }
}

/*
 * Declares the view, presenter and model roles of an MVP setup: a presenter binds to one view
 * through attachView and releases it with detachView, while a model collects Rx subscriptions
 * until onDetach.
 */
package com.obdevel.baselib.mvp

import io.reactivex.rxjava3.disposables.Disposable

interface BaseContract {

    interface Presenter<V : BaseContract.View> {
        fun attachView(v: V)
        fun detachView()
    }

    interface View {
        fun showMsg(msg: String)
        fun showLoading()
        fun hideLoading()
        fun showError(error: String)
        fun notNetwork()
    }

    interface Model {
        fun addDisposable(disposable: Disposable?)
        fun onDetach()
    }

}

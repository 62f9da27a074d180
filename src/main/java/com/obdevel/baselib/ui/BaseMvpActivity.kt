/*
 * Adds a presenter to BaseActivity. afterLayout creates it, attaches this activity as its view and
 * then calls createLater. onDestroy detaches it, and errors are shown as toasts.
 */
package com.obdevel.baselib.ui

import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.mvp.BaseContract

abstract class BaseMvpActivity<V : BaseContract.View,P: BaseContract.Presenter<in V>>: BaseActivity(), BaseContract.View {

    var mPresenter : P? = null
        protected set

    protected abstract fun createPresenter(): P
    protected abstract fun createLater()
    override fun notNetwork() {}

    override fun afterLayout() {
        mPresenter = createPresenter()
        // Unchecked cast; the subclass must itself implement V.
        mPresenter?.attachView(this as V)
        createLater()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy, so the loading view is already dismissed.
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun showError(error: String) {
        showMsg(error)
    }

    override fun showMsg(msg: String) {
        showToast(this, msg)
    }

    override fun showLoading() {
        showHttpLoading()
    }

    override fun hideLoading() {
        dismissHttpLoading()
    }
}

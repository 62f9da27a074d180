/*
 * Does the same presenter wiring for a plain fragment. afterLayout creates and attaches the
 * presenter before createLater runs, and onDestroyView detaches and clears it. View callbacks map
 * to toasts and to the base class's loading helpers.
 */
package com.obdevel.baselib.ui

import android.view.View
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.mvp.BaseContract

abstract class BaseMvpFragment<V : BaseContract.View, P : BaseContract.Presenter<in V>> : BaseFragment(), BaseContract.View {

    protected var mPresenter: P? = null

    override fun afterLayout(view: View) {
        mPresenter = createPresenter()
        // A null presenter is skipped, and createLater still runs.
        mPresenter?.attachView(this as V)
        createLater(view)
    }

    protected abstract fun createLater(view: View)

    protected abstract fun createPresenter(): P?

    override fun onDestroyView() {
        super.onDestroyView()
        if (mPresenter != null) {
            mPresenter!!.detachView()
        }
        // Clearing the field means any later use must wait for the next afterLayout.
        mPresenter = null
    }

    override fun showError(error: String) {
        showMsg(error)
    }

    override fun showMsg(msg: String) {
        showToast(this, msg)
    }

    override fun notNetwork() {
    }

    override fun showLoading() {
        showHttpLoading()
    }

    override fun hideLoading() {
        dismissHttpLoading()
    }
}

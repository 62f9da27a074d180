/*
 * Binds a presenter to a dialog fragment. In afterLayout it creates the presenter, attaches this
 * fragment as its view, and then calls createLater. In onDestroyView it detaches the presenter and
 * drops it. Errors and messages appear as toasts, and loading calls go to the base class's HTTP
 * loading helpers.
 */
package com.obdevel.baselib.ui

import android.view.View
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.mvp.BaseContract

abstract class BaseMvpDialogFragment<V : BaseContract.View, P : BaseContract.Presenter<in V>> : BaseDialogFragment(), BaseContract.View {

    protected var mPresenter: P? = null

    override fun afterLayout(view: View) {
        mPresenter = createPresenter()
        if (mPresenter != null) {
            // Attached only when createPresenter returned a presenter; a null result leaves the
            // fragment without one.
            mPresenter!!.attachView(this as V)
        }
        // Runs after attachment, so subclasses can already use mPresenter here.
        createLater(view)
    }

    protected abstract fun createLater(view: View)

    protected abstract fun createPresenter(): P?

    override fun onDestroyView() {
        super.onDestroyView()
        if (mPresenter != null) {
            mPresenter!!.detachView()
        }
        // Cleared so the fragment holds no presenter once its view is destroyed.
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

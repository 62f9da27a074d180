/*
 * A loading dialog with the loading_view style and the view_loading layout. initViews keeps the
 * spinner view and dismiss releases it. The companion's singleton returns a new LoadingView on
 * each call.
 */
package com.obdevel.baselib.ui.view

import android.content.Context
import com.github.ybq.android.spinkit.SpinKitView
import com.obdevel.baselib.R
import com.obdevel.baselib.ui.BaseDialog

class LoadingView(context: Context) : BaseDialog(context, R.style.loading_view) {


    private var mSpinKitView: SpinKitView? = null

    override fun attachLayoutRes(): Int {
        return R.layout.view_loading
    }

    override fun initViews() {
        mSpinKitView = findViewById(R.id.spin_kit_view_loading)
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after dismissing so the dialog no longer holds the spinner view.
        mSpinKitView = null
    }

    companion object {
        fun singleton(context: Context): LoadingView {
            return LoadingView(context)
        }
    }
}

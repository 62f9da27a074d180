/*
 * Dialog base whose onCreate sets the subclass layout and then calls initViews, so views can be
 * looked up there.
 */
package com.obdevel.baselib.ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog

abstract class BaseDialog(context: Context, themeResId: Int = 0):AppCompatDialog(context, themeResId) {

    protected abstract fun attachLayoutRes(): Int
    protected abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        initViews()
    }

}

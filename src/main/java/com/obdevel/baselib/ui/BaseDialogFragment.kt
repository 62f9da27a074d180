/*
 * Builds a dialog fragment in three stages. It inflates its layout once per view lifetime, calls
 * beforeLayout, optional EventBus registration and afterLayout when the view is created, and sizes
 * and positions the dialog window in onStart. By default the window is full screen width and
 * bottom-aligned with a slide animation, while the height always comes from settingHeight.
 * onDestroyView unregisters, closes the loading view and drops the cached root.
 */
package com.obdevel.baselib.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import com.obdevel.baselib.R
import com.obdevel.baselib.ui.view.LoadingView
import org.greenrobot.eventbus.EventBus

abstract class BaseDialogFragment : AppCompatDialogFragment() {

    protected abstract fun afterLayoutRes():Int
    protected abstract fun afterLayout(view:View)
    /**
     * Used as the window height in onStart, so it may be a pixel size or a LayoutParams constant.
     */
    protected abstract fun settingHeight():Int
    open fun useEventBus():Boolean{
        return false
    }
    open fun settingGravity():Int{
        return Gravity.BOTTOM
    }
    open fun settingWidth(): Int {
        return resources.displayMetrics.widthPixels
    }
    open fun settingAnimation():Int{
        return R.style.dialog_bottom_animation
    }
    protected open fun beforeLayout(){}

    private var loadingView:LoadingView? = null

    private var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The title feature is removed here, before any content is attached.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        if (mRootView == null) {
            // Inflated with no parent, so the root's own layout params are not applied; the window
            // size set in onStart decides the dialog size instead.
            mRootView = inflater.inflate(afterLayoutRes(), null)
        }

        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super.onViewCreated and before afterLayout.
        beforeLayout()
        super.onViewCreated(view, savedInstanceState)

        if(useEventBus()) EventBus.getDefault().register(this)

        afterLayout(view)
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        // Applied in onStart because the dialog window exists by then. For example, with the
        // defaults a 1080-pixel-wide screen gives width 1080 and gravity BOTTOM.
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(settingAnimation())
            val lp: WindowManager.LayoutParams = it.getAttributes()
            lp.gravity = settingGravity()
            lp.width = settingWidth()
            lp.height = settingHeight()
            it.setAttributes(lp)
        }
    }

    protected fun showHttpLoading(){
        // Returns silently when the view does not exist yet or has been destroyed.
        if (mRootView == null) return
        if (loadingView == null) loadingView = LoadingView.singleton(mRootView!!.context)
        loadingView?.show()
    }

    protected fun dismissHttpLoading(){
        if (loadingView?.isShowing == true) loadingView?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if(useEventBus()) EventBus.getDefault().unregister(this)
        dismissHttpLoading()
        loadingView = null
        // Cleared so the next onCreateView inflates a fresh layout.
        mRootView = null
    }
}

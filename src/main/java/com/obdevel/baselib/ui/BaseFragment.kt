/*
 * Base fragment that inflates its layout once and keeps it. Hooks run in the order beforeLayout in
 * onCreateView, then afterLayout, setStatusBarColor and optional EventBus registration in
 * onViewCreated. The loading view is tied to the root view's context. The toolbar helper works
 * like the activity version, but every argument is nullable: a null value skips that setter, and
 * defaults fall back to the current activity from ActivityManage when the fragment has no context.
 */
package com.obdevel.baselib.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.obdevel.baselib.R
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.ui.ToolbarNavigationView.OnBackListener
import com.obdevel.baselib.ui.view.LoadingView
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    protected abstract fun afterLayoutRes():Int
    protected abstract fun afterLayout(view:View)
    protected open fun beforeLayout(){}

    open fun setValue(){}
    open fun useEventBus():Boolean{
        return false
    }

    private var loadingView:LoadingView? = null

    /**
     * Not cleared in onDestroyView, so a later onCreateView returns this same view instead of
     * inflating again.
     */
    protected var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (mRootView == null) {
            // Inflated against the container without attaching, so the container supplies the
            // layout params.
            mRootView = inflater.inflate(afterLayoutRes(), container, false)
        }

        // Unlike the activity version, beforeLayout runs after inflation and on every onCreateView
        // call, including when the cached view is reused.
        beforeLayout()

        return mRootView
    }

    /**
     * Called after afterLayout; the default does nothing.
     */
    open fun setStatusBarColor() {
    }

    protected fun showHttpLoading(){
        // Returns silently before the view is first created.
        if (mRootView == null) return
        if (loadingView == null) loadingView = LoadingView.singleton(mRootView!!.context)
        loadingView?.show()
    }

    protected fun dismissHttpLoading(){
        if (loadingView?.isShowing == true) loadingView?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        afterLayout(view)

        setStatusBarColor()

        // Registration comes after afterLayout and is undone in onDestroyView, so it follows the
        // view lifetime, not the fragment lifetime.
        if(useEventBus()) EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if(useEventBus()) EventBus.getDefault().unregister(this)
        dismissHttpLoading()
        loadingView = null
    }

    /**
     * 处理toolbarNavigation的标题和返回
     */
    fun setToolbarNavigationTitle(
        toolbarView: ToolbarNavigationView? = null,
        title: CharSequence? = "",
        @ColorInt titleColor: Int? = ContextCompat.getColor(context
            ?: ActivityManage.getInstance().curActivity, android.R.color.white),
        @DrawableRes backResId: Int? = R.mipmap.iv_back_white,
        backVisibility: Boolean? = true,
        bgTransparent: Boolean? = false,
        @ColorInt bgColor: Int? = ContextCompat.getColor(context
            ?: ActivityManage.getInstance().curActivity, R.color.color_toolbar_navigation_bg),
        bottomLineVisibility: Boolean? = true,
        @ColorInt bottomLineColor: Int? = ContextCompat.getColor(context
            ?: ActivityManage.getInstance().curActivity, R.color.color_toolbar_navigation_line),
        backListener: OnBackListener? = DefaultOnBackListener(activity
            ?: ActivityManage.getInstance().curActivity)
    ) {
        // The title is always set, even when it is null. Every other value is skipped when null;
        // for example, titleColor = null leaves the toolbar's current title color. The default
        // back listener calls onBackPressed on the hosting activity, or on ActivityManage's
        // current activity when the fragment is detached.
        toolbarView?.setTitle(title)
            ?.apply { titleColor?.let { setTitleColor(it) } }
            ?.apply { backResId?.let { setBackImageView(it) } }
            ?.apply { backVisibility?.let { setBackVisibility(it) } }
            ?.apply { bgColor?.let { setBgColor(it) } }
            ?.apply { bottomLineVisibility?.let { setBottomLineVisibility(it) } }
            ?.apply { bottomLineColor?.let { setBottomLineColor(it) } }
            ?.apply { bgTransparent?.let { setBgTransparent(it) } }
            ?.apply { backListener?.let { addOnBackListener(it) } }
    }

    private class DefaultOnBackListener(private val activity: Activity): OnBackListener {
        override fun onBack(view: View) {
            activity.onBackPressed()
        }

    }
}

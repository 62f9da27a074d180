/*
 * Drives an activity through a fixed onCreate order: a hook before layout, an optional content
 * view, a hook after layout, status bar styling, then optional EventBus registration. onDestroy
 * undoes the registration and the loading view. The class also forces the font scale back to
 * default inside getResources, offers a toolbar helper with defaulted styling, and reports resume
 * and pause to MobclickAgent.
 */
package com.obdevel.baselib.ui

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.R
import com.obdevel.baselib.ui.ToolbarNavigationView.OnBackListener
import com.obdevel.baselib.ui.view.LoadingView
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : BaseJavaActivity() {

    /**
     * Created lazily on the first showHttpLoading and dropped in onDestroy.
     */
    private var loadingView:LoadingView? = null

    /**
     * Returning -1 skips setContentView, and afterLayout still runs; the value is read twice, so
     * it should not change between calls.
     */
    protected abstract fun afterLayoutRes(): Int
    protected abstract fun afterLayout()
    /**
     * Read in both onCreate and onDestroy, so it must return the same value each time or register
     * and unregister fall out of step.
     */
    open fun useEventBus(): Boolean {
        return false
    }
    protected open fun beforeLayout(){}

    /**
     * Runs after afterLayout, so the layout's views already exist. The default calls StatusBarUtil
     * with alpha 0 and a null view, then its dark mode.
     */
    open fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this,0,null)
        StatusBarUtil.setDarkMode(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        beforeLayout()

        if (afterLayoutRes() != -1) {
            setContentView(afterLayoutRes())
        }
        afterLayout()
        setStatusBarColor()

        // Registration is the last step, so events can only arrive after the layout and
        // afterLayout are done.
        if (useEventBus()) EventBus.getDefault().register(this)
    }

    protected fun showHttpLoading(){
        // Reuses the held instance, so repeated calls show the same LoadingView.
        if (loadingView == null) loadingView = LoadingView.singleton(this)
        loadingView?.show()
    }

    protected fun dismissHttpLoading(){
        // Does nothing when nothing was shown or the view was never created.
        if (loadingView?.isShowing == true) loadingView?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) EventBus.getDefault().unregister(this)
        // Dismissed before the reference is cleared, so a dialog still on screen is closed rather
        // than forgotten.
        dismissHttpLoading()
        loadingView = null
    }

    /**
     * 处理toolbarNavigation的标题和返回
     */
    fun setToolbarNavigationTitle(
            toolbarView: ToolbarNavigationView? = null,
            title: CharSequence? = "",
            @ColorInt titleColor: Int = ContextCompat.getColor(this, android.R.color.white),
            @DrawableRes backResId: Int = R.mipmap.iv_back_white,
            backVisibility: Boolean = true,
            bgTransparent: Boolean = false,
            @ColorInt bgColor: Int = ContextCompat.getColor(this, R.color.color_toolbar_navigation_bg),
            bottomLineVisibility: Boolean = true,
            @ColorInt bottomLineColor: Int = ContextCompat.getColor(this, R.color.color_toolbar_navigation_line),
            backListener: OnBackListener = DefaultOnBackListener(this)
    ) {
        // When toolbarView is null nothing happens. Default colors are resolved from this activity
        // at call time, and the default listener calls this activity's onBackPressed.
        // setBgTransparent is applied after setBgColor, making it the last background setting.
        toolbarView?.setTitle(title)?.setTitleColor(titleColor)?.setBackImageView(backResId)?.setBackVisibility(backVisibility)
                ?.setBgColor(bgColor)?.setBottomLineVisibility(bottomLineVisibility)?.setBottomLineColor(bottomLineColor)
                ?.setBgTransparent(bgTransparent)?.addOnBackListener(backListener)
    }

    private class DefaultOnBackListener(private val activity: Activity): OnBackListener {
        override fun onBack(view: View) {
            activity.onBackPressed()
        }

    }
    // 禁止应用内字体的大小
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The bare resources expression calls getResources only for its side effect, resetting the
        // font scale before super handles the new configuration.
        if (newConfig.fontScale != 1f) resources
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        // A Configuration after setToDefaults has fontScale 1, so a system scale such as 1.15 is
        // applied back as 1. Because the check runs on every call, the update happens only while
        // the scale differs from 1.
        if (resources.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }

    override fun onResume() {
        super.onResume()
        // MobclickAgent expects onResume and onPause to be paired per activity.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}

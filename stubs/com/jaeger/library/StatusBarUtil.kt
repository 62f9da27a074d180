// Stand-in for com.jaeger StatusBarUtil (not served): light/dark status bar icons and a transparent status bar through window flags.
package com.jaeger.library

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.util.Collections
import java.util.WeakHashMap

object StatusBarUtil {

    @JvmStatic
    fun setLightMode(activity: Activity?) = setLightFlag(activity, true)

    @JvmStatic
    fun setDarkMode(activity: Activity?) = setLightFlag(activity, false)

    /** Draws the content under a status bar tinted black at [statusBarAlpha] (0..255); [needOffsetView] is pushed below it. */
    @JvmStatic
    fun setTranslucentForImageView(activity: Activity?, statusBarAlpha: Int, needOffsetView: View?) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.argb(statusBarAlpha.coerceIn(0, 255), 0, 0, 0)
        val decor = window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (needOffsetView != null && offsetViews.add(needOffsetView)) {
            (needOffsetView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin += statusBarHeight(activity)
                needOffsetView.layoutParams = it
            }
        }
    }

    /**
     * This passes alpha 0, so the bar is fully transparent, where the library's version uses its
     * default alpha of 112.
     */
    @JvmStatic
    fun setTranslucentForImageViewInFragment(activity: Activity?, needOffsetView: View?) =
        setTranslucentForImageView(activity, 0, needOffsetView)

    @JvmStatic
    fun setTransparentForImageViewInFragment(activity: Activity?, needOffsetView: View?) =
        setTranslucentForImageView(activity, 0, needOffsetView)

    private val offsetViews = Collections.newSetFromMap(WeakHashMap<View, Boolean>())

    /**
     * Only the platform light-status-bar flag is changed here. The library also sets
     * vendor-specific window flags on some systems.
     */
    private fun setLightFlag(activity: Activity?, light: Boolean) {
        val decor = activity?.window?.decorView ?: return
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}

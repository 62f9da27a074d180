/*
 * A WebView with JavaScript and DOM storage on and a 2dp horizontal progress bar pinned to its
 * top; its own WebChromeClient updates the bar and hides it once loading reaches 100.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

/**
 * 顶部带加载进度条的 WebView
 */
class WebProgressView(context: Context, attributeSet: AttributeSet?) : WebView(context, attributeSet) {

    private val mProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        // WebView is an AbsoluteLayout, so the bar is added as a child at x 0, y 0 across the full
        // width.
        @Suppress("DEPRECATION")
        addView(mProgressBar, AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0))
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Assigning another webChromeClient later replaces this one, and the bar then stops
        // updating.
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mProgressBar.progress = newProgress
                mProgressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
    }
}

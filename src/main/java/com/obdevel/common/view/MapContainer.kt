/*
 * Wraps a map so that touches inside it keep an enclosing NestedScrollView from intercepting them
 * until the finger lifts.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView

class MapContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var scrollView: NestedScrollView? = null

    fun setScrollView(scrollView: NestedScrollView) {
        this.scrollView = scrollView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return false
        // 触摸地图期间禁止外层滚动控件拦截事件，抬起后恢复
        scrollView?.requestDisallowInterceptTouchEvent(ev.action != MotionEvent.ACTION_UP)
        // Never intercepts, so the child map still receives every event.
        return false
    }

    /**
     * Consumes any touch event that no child handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}

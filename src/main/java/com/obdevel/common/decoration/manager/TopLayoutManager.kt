/*
 * A LinearLayoutManager whose smoothScrollToPosition hands the target position to a
 * TopSmoothScroller built from the RecyclerView's context, replacing the default scroller.
 */
package com.obdevel.common.decoration.manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.common.utils.TopSmoothScroller

/**
 * smoothScrollToPosition 时目标项滚动到顶部
 */
class TopLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // A new scroller is created on each call, and the state argument is not used.
        startSmoothScroll(TopSmoothScroller(recyclerView.context).apply { targetPosition = position })
    }
}

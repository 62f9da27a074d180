/*
 * Adds gaps to linear list items along the scroll axis: space before each item, firstSpacing added
 * before the first item, and space plus lastSpacing after the last. The first headCount adapter
 * positions are skipped. Vertical lists also get leftEdgeSpacing and rightEdgeSpacing across the
 * axis.
 */
package com.obdevel.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 线性列表间距：每项之前 space，最后一项之后 space；
 * firstSpacing / lastSpacing 叠加在首尾，leftEdgeSpacing / rightEdgeSpacing 为纵向列表两侧边距
 */
class CMMainLinearItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    @JvmField
    var firstSpacing = 0

    @JvmField
    var lastSpacing = 0

    @JvmField
    var leftEdgeSpacing = 0

    @JvmField
    var rightEdgeSpacing = 0

    //首项之前是否留 space
    private var topSpacing = true

    //不参与间距计算的头部数量
    private var headCount = 0

    fun setFirstSpacing(spacing: Int) { firstSpacing = spacing }

    fun setLastSpacing(spacing: Int) { lastSpacing = spacing }

    fun setLeftEdgeSpacing(spacing: Int) { leftEdgeSpacing = spacing }

    fun setRightEdgeSpacing(spacing: Int) { rightEdgeSpacing = spacing }

    fun setTopSpacing(isTopSpacing: Boolean) { topSpacing = isTopSpacing }

    fun setHeadCount(count: Int) { headCount = count }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Positions are shifted by headCount, so header rows return early with no offsets and the
        // first real row counts as position 0.
        val position = parent.getChildAdapterPosition(view) - headCount
        if (position < 0) return
        val count = (parent.adapter?.itemCount ?: 0) - headCount
        // With space 10 and firstSpacing 5, item 0 gets 15, or 5 when topSpacing is false, and
        // every other item gets 10.
        val start = if (position == 0) (if (topSpacing) space else 0) + firstSpacing else space
        val end = if (position == count - 1) space + lastSpacing else 0
        // Only a LinearLayoutManager set to HORIZONTAL puts the gaps on left and right; any other
        // layout manager is treated as vertical.
        if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
            outRect.set(start, 0, end, 0)
        } else {
            outRect.set(leftEdgeSpacing, start, rightEdgeSpacing, end)
        }
    }
}

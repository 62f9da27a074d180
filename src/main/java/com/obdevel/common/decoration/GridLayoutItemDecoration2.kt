/*
 * Reuses the edgeless grid arithmetic of GridSpacingItemDecoration for both orientations. For a
 * horizontal grid it swaps the two spacings, computes offsets as if the grid were vertical, then
 * transposes the rectangle.
 */
package com.obdevel.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距（不含四周），按 orientation 区分横纵向网格
 */
class GridLayoutItemDecoration2(spanCount: Int, private val orientation: Int, horizontal: Int, vertical: Int) :
    GridSpacingItemDecoration(spanCount, 0, false) {

    init {
        // 横向网格按纵向计算后行列互换
        horizontalSpacing = if (orientation == RecyclerView.HORIZONTAL) vertical else horizontal
        verticalSpacing = if (orientation == RecyclerView.HORIZONTAL) horizontal else vertical
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Maps top to left, left to top, bottom to right and right to bottom, which turns column
        // offsets into row offsets.
        if (orientation == RecyclerView.HORIZONTAL) outRect.set(outRect.top, outRect.left, outRect.bottom, outRect.right)
    }
}

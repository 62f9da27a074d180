/*
 * Grid spacing whose column count is read from the RecyclerView's GridLayoutManager on each
 * offsets pass, falling back to 1 for any other layout manager; horizontal and vertical spacing
 * can be set separately.
 */
package com.obdevel.common.decoration

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距，列数取自 GridLayoutManager，横纵间距可分别设置
 */
class ItemDetectorGridHV(space: Int, includeEdge: Boolean) : GridSpacingItemDecoration(1, space, includeEdge) {

    fun setHVSpace(horizontal: Int, vertical: Int) {
        horizontalSpacing = horizontal
        verticalSpacing = vertical
    }

    override fun getSpanCount(parent: RecyclerView) = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
}

/*
 * Computes grid cell offsets from the adapter position and the span count. It splits
 * horizontalSpacing across the columns and adds verticalSpacing between rows, and includeEdge also
 * adds spacing on the outer edges. Subclasses change where the span count comes from by overriding
 * getSpanCount.
 */
package com.obdevel.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距，includeEdge 时四周也留间距
 */
open class GridSpacingItemDecoration(private val spanCount: Int, spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    var horizontalSpacing = spacing
    var verticalSpacing = spacing

    protected open fun getSpanCount(parent: RecyclerView) = spanCount

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val span = getSpanCount(parent)
        val column = position % span
        if (includeEdge) {
            // With edges, spacing 30 and 3 columns give (left, right) pairs (30,10), (20,20) and
            // (10,30), so the outer edges get the full 30 and each inner gap also sums to 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / span
            outRect.right = (column + 1) * horizontalSpacing / span
            if (position < span) outRect.top = verticalSpacing
            outRect.bottom = verticalSpacing
        } else {
            // Without edges the same numbers give (0,20), (10,10) and (20,0), so the outer edges
            // stay flush.
            outRect.left = column * horizontalSpacing / span
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / span
            if (position >= span) outRect.top = verticalSpacing
        }
    }
}

/*
 * Splits spacing between the columns of a grid so each cell loses the same width, with
 * firstSpacing above the first row, spacing above every other row and lastSpacing below the last
 * row.
 */
package com.obdevel.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：列与行之间 spacing，首行之上 firstSpacing，末行之下 lastSpacing
 */
class CMMainGridItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    private var firstSpacing = 0
    private var lastSpacing = 0

    fun setFirstSpacing(spacing: Int) { firstSpacing = spacing }

    fun setLastSpacing(spacing: Int) { lastSpacing = spacing }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val count = parent.adapter?.itemCount ?: 0
        val column = position % spanCount
        // With spacing 30 and spanCount 3, the (left, right) pairs for columns 0, 1 and 2 are
        // (0,20), (10,10) and (20,0).
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = if (position < spanCount) firstSpacing else spacing
        // True only for items in the last row: with 7 items and spanCount 3, (7-1)/3 = 2 matches
        // only position 6, since 6/3 = 2.
        if (position / spanCount == (count - 1) / spanCount) outRect.bottom = lastSpacing
    }
}

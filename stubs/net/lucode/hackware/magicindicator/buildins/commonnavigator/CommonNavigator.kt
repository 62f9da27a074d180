// Stand-in for MagicIndicator's CommonNavigator (not served): the adapter's titles in a horizontal row, the indicator over them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context) {

    /** Where the selected title settles across the width when the row scrolls (0 left .. 1 right). */
    var scrollPivotX = 0.5f

    /** True: titles share the width evenly; false: titles wrap their text and the row scrolls. */
    var isAdjustMode = false

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            if (parent != null) onAttachToMagicIndicator()
        }

    private val titles = ArrayList<IPagerTitleView>()
    private var indicator: IPagerIndicator? = null
    private var scrollView: HorizontalScrollView? = null
    private var selected = -1

    fun onAttachToMagicIndicator() {
        removeAllViews()
        titles.clear()
        scrollView = null
        selected = -1
        val adapter = adapter ?: return
        val row = LinearLayout(context)
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            val lp = if (isAdjustMode) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            row.addView(title as View, lp)
            titles.add(title)
        }
        val content = FrameLayout(context)
        val width = if (isAdjustMode) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        content.addView(row, LayoutParams(width, LayoutParams.MATCH_PARENT))
        indicator = adapter.getIndicator(context).also {
            content.addView(it as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        if (isAdjustMode) {
            addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } else {
            val sv = HorizontalScrollView(context)
            sv.isHorizontalScrollBarEnabled = false
            sv.addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            addView(sv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            scrollView = sv
        }
        onPageSelected(0)
    }

    /**
     * The library marks titles with onSelected and onDeselected, and passes scroll fractions to
     * onEnter and onLeave as the pager moves. Here, each selection gives every title a full 1f
     * onEnter or onLeave and goes straight to the page.
     */
    fun onPageSelected(index: Int) {
        if (index !in titles.indices) return
        val leftToRight = index > selected
        selected = index
        titles.forEachIndexed { i, title ->
            if (i == index) title.onEnter(i, titles.size, 1f, leftToRight)
            else title.onLeave(i, titles.size, 1f, leftToRight)
        }
        val titleView = titles[index] as View
        indicator?.onPageSelected(index, titleView)
        scrollView?.let { sv ->
            sv.post { sv.smoothScrollTo((titleView.left + titleView.width / 2 - sv.width * scrollPivotX).toInt(), 0) }
        }
    }
}

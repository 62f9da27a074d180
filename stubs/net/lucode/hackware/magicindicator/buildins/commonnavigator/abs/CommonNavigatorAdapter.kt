// Stand-in for MagicIndicator's navigator adapter and view contracts (not served).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.view.View

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView
    abstract fun getIndicator(context: Context): IPagerIndicator
}

interface IPagerTitleView {
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
}

interface IPagerIndicator {
    /** Moves the indicator under [titleView], the title of page [index]. */
    fun onPageSelected(index: Int, titleView: View)
}

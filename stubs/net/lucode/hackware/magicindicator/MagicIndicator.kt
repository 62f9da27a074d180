// Stand-in for MagicIndicator (not served): a view hosting its navigator, and the helper that selects pages on it.
package net.lucode.hackware.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var navigator: CommonNavigator? = null
        set(value) {
            if (field === value) return
            removeAllViews()
            field = value
            if (value != null) {
                addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                value.onAttachToMagicIndicator()
            }
        }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }
}

class FragmentContainerHelper(private vararg val magicIndicators: MagicIndicator) {

    /**
     * Selects the page at once. The library's helper by default animates the change through scroll
     * callbacks instead.
     */
    fun handlePageSelected(selectedIndex: Int) {
        magicIndicators.forEach { it.onPageSelected(selectedIndex) }
    }
}

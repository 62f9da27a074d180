// Stand-in for MagicIndicator's SimplePagerTitleView (not served): a centred title taking the selected or normal colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

open class SimplePagerTitleView(context: Context?) : TextView(context), IPagerTitleView {

    protected var mNormalColor = 0
    protected var mSelectedColor = 0

    var normalColor: Int
        get() = mNormalColor
        set(value) { mNormalColor = value }

    var selectedColor: Int
        get() = mSelectedColor
        set(value) { mSelectedColor = value }

    init {
        gravity = Gravity.CENTER
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        setSingleLine()
    }

    /**
     * The library leaves onEnter and onLeave empty and sets these colours in onSelected and
     * onDeselected. Here they switch at 0.5.
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        setTextColor(if (enterPercent >= 0.5f) mSelectedColor else mNormalColor)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        setTextColor(if (leavePercent >= 0.5f) mNormalColor else mSelectedColor)
    }
}

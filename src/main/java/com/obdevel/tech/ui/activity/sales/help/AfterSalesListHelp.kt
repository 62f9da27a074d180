/*
 * Builds the two-tab header of the after-sales list with MagicIndicator's CommonNavigator. An
 * adapter supplies a fixed-width line indicator and one title view per entry in mTabDataList.
 * Clicking a title moves the selection through a FragmentContainerHelper and passes a request type
 * to the caller's clickListener. Title views switch typeface, color and text size from the enter
 * and leave progress the library reports, flipping at a threshold instead of blending. The order
 * of mTabDataList and the branches of the click handler must stay in step.
 */
package com.obdevel.tech.ui.activity.sales.help

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.obdevel.tech.R
import com.obdevel.tech.ui.activity.sales.AfterSalesListActivity
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

object AfterSalesListHelp {

    /**
     * Built once and shared by every call; list positions are the tab indices used by getCount and
     * getTitleView.
     */
    private val mTabDataList: List<String> by lazy {
        listOf("服务售后", "商品售后")
    }

    /**
     * Passed to clickListener: the first title yields 1, the second 2.
     */
    const val http_type_service = 1
    const val http_type_commodity = 2

    fun bindTabMagicIndicator(activity: AfterSalesListActivity, magicIndicator: MagicIndicator, clickListener: (Int) -> Unit) {

        val mediumFontFamily = activity.resources.getString(R.string.font_typeface_medium)
        val colorGray = ContextCompat.getColor(activity, R.color.color_text_666666)
        val colorSelected = ContextCompat.getColor(activity, R.color.color_text_F14849)

        // Lets a click move the selection without a ViewPager; handlePageSelected drives onEnter
        // and onLeave on the title views.
        val helper = FragmentContainerHelper(magicIndicator)

        val commonNavigator = CommonNavigator(activity)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabDataList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_EXACTLY draws the line at lineWidth (60dp) whatever the title's width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 60.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(ContextCompat.getColor(activity, R.color.color_text_F14849))
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ColorFlipTextStyleTitleView(context).apply {
                    text = mTabDataList[index]
                    // Each title starts at the unselected size; the selected one grows once the
                    // helper reports it through onEnter.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
                    typeface = Typeface.create(mediumFontFamily, Typeface.NORMAL)
                    normalColor = colorGray
                    selectedColor = colorSelected
                    setOnClickListener {
                        helper.handlePageSelected(index)
                        // Matches on the title text, so changing a title without changing its
                        // branch still moves the indicator but sends nothing to clickListener.
                        when (mTabDataList[index]) {
                            "服务售后" -> {
                                clickListener.invoke(http_type_service)
                            }
                            "商品售后" -> {
                                clickListener.invoke(http_type_commodity)
                            }
                        }
                    }
                }
            }
        }
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        magicIndicator.navigator = commonNavigator
    }

    // Switches typeface, color and size once the scroll progress passes changePercent
    internal class ColorFlipTextStyleTitleView(context: Context?) : SimplePagerTitleView(context) {

        /**
         * Progress fraction at which the style flips; at 0.5 it changes halfway through the
         * transition.
         */
        var changePercent = 0.5f
            set(changePercent) {
                field = changePercent
            }

        /**
         * Pixel size read on first use, 0 if there is no context; visible outside the class
         * because getTitleView sets the initial size from it.
         */
        val normalTextSize by lazy { context?.resources?.getDimension(R.dimen.sp_14) ?: 0f }

        private val selectedTextSize by lazy { context?.resources?.getDimension(R.dimen.sp_15) ?: 0f }

        override fun onLeave(index: Int,
                             totalCount: Int,
                             leavePercent: Float,
                             leftToRight: Boolean) {
            // All three properties use the same test so they flip together: a leavePercent of 0.3
            // keeps the selected style, while 0.5 or more switches to the normal one.
            val textSize = if (leavePercent >= changePercent) normalTextSize else selectedTextSize
            val color = if (leavePercent >= changePercent) mNormalColor else mSelectedColor
            val typeface = Typeface.create(if (leavePercent >= changePercent) context.resources.getString(R.string.font_typeface_normal)
            else context.resources.getString(R.string.font_typeface_medium), Typeface.NORMAL)
            setTypeface(typeface)
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

        override fun onEnter(index: Int,
                             totalCount: Int,
                             enterPercent: Float,
                             leftToRight: Boolean) {
            // Mirrors onLeave: an enterPercent of 0.5 or more applies the selected size, color and
            // medium typeface, and anything lower keeps the normal style.
            val textSize = if (enterPercent >= changePercent) selectedTextSize else normalTextSize
            val color = if (enterPercent >= changePercent) mSelectedColor else mNormalColor
            val typeface = Typeface.create(if (enterPercent >= changePercent) context.resources.getString(R.string.font_typeface_medium)
            else context.resources.getString(R.string.font_typeface_normal), Typeface.NORMAL)
            setTypeface(typeface)
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }

    }


}

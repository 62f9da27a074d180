// Stand-in for MagicIndicator's LinePagerIndicator (not served): a rounded line under the selected title that slides between titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {

    companion object {
        /** The line spans the whole title. */
        const val MODE_MATCH_EDGE = 0
        /** The line is [lineWidth] wide, centred under the title. */
        const val MODE_EXACTLY = 2
    }

    var mode = MODE_MATCH_EDGE
    var lineHeight = 3 * resources.displayMetrics.density
    var lineWidth = 10 * resources.displayMetrics.density
    var roundRadius = 0f
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()

    private var colors = intArrayOf(0xFF000000.toInt())
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var target: View? = null
    private var index = 0
    private var fromLeft = Float.NaN
    private var fromRight = Float.NaN
    private var fraction = 1f
    private var animator: ValueAnimator? = null

    fun setColors(vararg colors: Int) {
        if (colors.isNotEmpty()) this.colors = colors
        invalidate()
    }

    /**
     * The library's indicator follows the pager's scroll offsets and takes no title view. This one
     * animates itself for 200 ms on each selection.
     */
    override fun onPageSelected(index: Int, titleView: View) {
        if (target != null && !rect.isEmpty) {
            fromLeft = rect.left
            fromRight = rect.right
        }
        target = titleView
        this.index = index
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener { fraction = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val t = target ?: return
        var left = t.left.toFloat()
        var right = t.right.toFloat()
        if (mode == MODE_EXACTLY) {
            val centre = (left + right) / 2
            left = centre - lineWidth / 2
            right = centre + lineWidth / 2
        }
        if (!fromLeft.isNaN() && fraction < 1f) {
            left = fromLeft + (left - fromLeft) * startInterpolator.getInterpolation(fraction)
            right = fromRight + (right - fromRight) * endInterpolator.getInterpolation(fraction)
        }
        rect.set(left, height - lineHeight, right, height.toFloat())
        // Uses one colour per page, the index modulo the number of colours. The library blends
        // neighbouring colours while scrolling.
        paint.color = colors[index % colors.size]
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }
}

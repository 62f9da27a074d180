// Stand-in for NiceRatingBar (not served): five stars, the first `rating` of them filled.
package com.kaelli.niceratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class NiceRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private companion object {
        const val STARS = 5
    }

    /**
     * Whole stars only, with no touch input. The library takes a fractional rating, can draw half
     * stars and can let the user set the rating.
     */
    var rating = 0
        set(value) {
            field = value.coerceIn(0, STARS)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val star = Path()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (16 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size * STARS + size / 4 * (STARS - 1), widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val size = min(height.toFloat(), width / (STARS + (STARS - 1) / 4f))
        if (size <= 0f) return
        for (i in 0 until STARS) {
            val cx = i * size * 1.25f + size / 2
            val cy = height / 2f
            star.reset()
            for (p in 0 until 10) {
                val r = if (p % 2 == 0) size / 2 else size / 5
                val angle = Math.PI / 5 * p - Math.PI / 2
                val x = cx + (r * cos(angle)).toFloat()
                val y = cy + (r * sin(angle)).toFloat()
                if (p == 0) star.moveTo(x, y) else star.lineTo(x, y)
            }
            star.close()
            paint.color = if (i < rating) 0xFFFFB400.toInt() else 0xFFDDDDDD.toInt()
            canvas.drawPath(star, paint)
        }
    }
}

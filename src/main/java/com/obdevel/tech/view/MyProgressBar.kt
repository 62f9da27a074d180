/*
 * Draws a horizontal progress bar: setProgress stores a value and invalidates, then onDraw turns
 * it into a fraction of max and passes it to drawProgressBar. That method paints a grey rounded
 * track, a red rounded fill across that fraction of the view width, and a slanted marker at the
 * fill's end, recolouring one shared Paint before each shape.
 */
package com.obdevel.tech.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.obdevel.tech.R

class MyProgressBar(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private var progress: Int = 0
    private val max: Int = 100
    private var mContext: Context? = context
    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Bar thickness and corner radius in pixels; the bar fills only the top mHeight pixels,
     * whatever the view's height.
     */
    private var mHeight: Int = 10


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var left_top = Point(0, 0)
        var right_bottom = Point(width, height)
        // Fraction complete, e.g. progress 40 over max 100 gives 0.4.
        var rate = progress.toDouble() / max
        drawProgressBar(canvas, left_top, right_bottom, rate)
    }

     fun setProgress(progress: Int) {
        this.progress = progress
        // Requests a redraw so onDraw picks up the new value.
        invalidate()
    }

    /**
     * @param canvas
     * @param left_top     进度条左上角坐标
     * @param right_bottom 进度条右下角坐标
     * @param rate         完成率
     */
    private fun drawProgressBar(
        canvas: Canvas,
        left_top: Point,
        right_bottom: Point,
        rate: Double
    ) {
        mPaint.color = ContextCompat.getColor(mContext!!, R.color.color_text_999999) //画背景
        mPaint.style = Paint.Style.FILL
        var rect = RectF(
            left_top.x.toFloat(), left_top.y.toFloat(),
            right_bottom.x.toFloat(), mHeight.toFloat()
        )
        canvas.drawRoundRect(rect, mHeight.toFloat(), mHeight.toFloat(), mPaint)
        mPaint.color = ContextCompat.getColor(
            mContext!!,
            R.color.color_text_F14849
        )

        // E.g. a width of 500 and a rate of 0.4 give a fill ending at x = 200.
        var new_bottom_x = (right_bottom.x * rate).toInt()  //进度条右下角点的x值
        rect = RectF(
            left_top.x.toFloat(), left_top.y.toFloat(),
            new_bottom_x.toFloat(), mHeight.toFloat()
        )
        canvas.drawRoundRect(rect, mHeight.toFloat(), mHeight.toFloat(), mPaint)


        //完成率为0或1时标记透明，否则为白色
        if (rate == 0.0) {
            mPaint.color = ContextCompat.getColor(
                mContext!!,
                R.color.picture_color_transparent
            )
        } else if (rate == 1.0) {
            mPaint.color = ContextCompat.getColor(
                mContext!!,
                R.color.picture_color_transparent
            )
        } else {
            mPaint.color = ContextCompat.getColor(mContext!!, R.color.white)
        }
        val path = Path()
        //在进度末端画四边形标记
        path.moveTo(new_bottom_x.toFloat(), 0f)
        // With mHeight 10 and the fill ending at 200, the top edge runs from 200 to 210 and the
        // bottom edge from 195 to 205, giving a slanted quadrilateral.
        path.lineTo(new_bottom_x + mHeight.toFloat(), 0f)
        path.lineTo(new_bottom_x + (0.5f) * mHeight, mHeight.toFloat())
        path.lineTo(new_bottom_x - (0.5f) * mHeight, mHeight.toFloat())
        path.close()
        canvas.drawPath(path, mPaint)
        canvas.save()
    }

}

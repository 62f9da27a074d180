/*
 * A vertical index bar of "#" and A to Z that splits its height into equal rows and draws each
 * letter centered in its row. It maps the touch y position to a row and calls the listener with
 * that row's letter only when the touched row changes.
 */
package com.obdevel.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * 竖排字母索引条，触摸到的字母变化时回调
 */
class WaveSideBar(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private val mLetters = listOf("#") + ('A'..'Z').map { it.toString() }
    /**
     * Index of the last reported letter, or -1 when no touch is in progress.
     */
    private var mChoose = -1
    private var mListener: ((String) -> Unit)? = null
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setOnTouchLetterChangeListener(listener: (String) -> Unit) {
        mListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = height.toFloat() / mLetters.size
        // The baseline sits half of (row height + text size) below the row top, so rows of 20px
        // with 15px text put the first baseline at 17.5.
        mLetters.forEachIndexed { index, letter ->
            canvas.drawText(letter, width / 2f, itemHeight * index + (itemHeight + mPaint.textSize) / 2, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // With height 540 and y 100, 100/540*27 = 5, which is E; a y outside the view is
                // clamped to # or Z.
                val index = (event.y / height * mLetters.size).toInt().coerceIn(0, mLetters.size - 1)
                if (index != mChoose) {
                    mChoose = index
                    mListener?.invoke(mLetters[index])
                }
            }
            else -> mChoose = -1
        }
        // Up, cancel and any other action reset mChoose, so the next press reports its letter even
        // if it is the same one. Returning true keeps move events arriving.
        return true
    }
}

// Stand-in for Android-PickerView's WheelView (not served): shows the current item between its neighbours; drag or tap to move.
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import kotlin.math.abs

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            currentItem = currentItem
            requestLayout()
        }

    var currentItem = 0
        set(value) {
            val count = adapter?.itemsCount ?: 0
            field = if (count == 0) 0 else value.coerceIn(0, count - 1)
            invalidate()
        }

    /** Rows shown, the current one in the middle. */
    internal var visibleCount = 5
    internal var lineSpacingMultiplier = 1.6f

    private var cyclic = false
    private var textColorOut = 0xFFA8A8A8.toInt()
    private var textColorCenter = 0xFF2A2A2A.toInt()
    private var dividerColor = 0xFFD5D5D5.toInt()
    private var listener: OnItemSelectedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var offset = 0f
    private var lastY = 0f
    private var moved = 0f
    private var downItem = 0

    init {
        setTextSize(18f)
    }

    fun setCyclic(cyclic: Boolean) { this.cyclic = cyclic; invalidate() }

    /** Size in sp. */
    fun setTextSize(size: Float) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        requestLayout()
    }

    fun setTextColorOut(color: Int) { textColorOut = color; invalidate() }

    fun setTextColorCenter(color: Int) { textColorCenter = color; invalidate() }

    fun setDividerColor(color: Int) { dividerColor = color; invalidate() }

    /** Kept for the callers; this wheel draws no labels. */
    fun isCenterLabel(isCenterLabel: Boolean) {}

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) { this.listener = listener }

    private val itemHeight get() = paint.textSize * 1.2f * lineSpacingMultiplier

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(suggestedMinimumWidth.coerceAtLeast((paint.textSize * 4).toInt()), widthMeasureSpec)
        setMeasuredDimension(width, resolveSize((itemHeight * visibleCount).toInt(), heightMeasureSpec))
    }

    /**
     * Rows are drawn flat at equal spacing, where the library bends them as if on a turning
     * cylinder.
     */
    override fun onDraw(canvas: Canvas) {
        val adapter = adapter ?: return
        val count = adapter.itemsCount
        val h = itemHeight
        val centreY = height / 2f
        paint.color = dividerColor
        canvas.drawLine(0f, centreY - h / 2, width.toFloat(), centreY - h / 2, paint)
        canvas.drawLine(0f, centreY + h / 2, width.toFloat(), centreY + h / 2, paint)
        if (count == 0) return
        val baseline = -(paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        for (k in -(visibleCount / 2 + 1)..(visibleCount / 2 + 1)) {
            var index = currentItem + k
            if (cyclic) index = ((index % count) + count) % count else if (index !in 0 until count) continue
            val y = centreY + k * h + offset
            paint.color = if (abs(y - centreY) < h / 2) textColorCenter else textColorOut
            canvas.drawText(adapter.getItem(index).toString(), width / 2f, y + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val h = itemHeight
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y; moved = 0f; downItem = currentItem
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                moved += abs(event.y - lastY)
                lastY = event.y
                while (offset > h / 2 && step(-1)) offset -= h
                while (offset < -h / 2 && step(1)) offset += h
                offset = offset.coerceIn(-h / 2, h / 2)
                invalidate()
            }
            // Release stops the wheel at once, with no fling, and the listener fires here if the
            // item changed. The library's wheel keeps scrolling under inertia and settles on an
            // item before reporting it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offset = 0f
                if (event.actionMasked == MotionEvent.ACTION_UP && moved < h / 4) {
                    val fromCentre = event.y - height / 2f
                    if (abs(fromCentre) > h / 2) step(if (fromCentre > 0) 1 else -1)
                }
                invalidate()
                if (currentItem != downItem) listener?.onItemSelected(currentItem)
            }
        }
        return true
    }

    private fun step(direction: Int): Boolean {
        val count = adapter?.itemsCount ?: 0
        if (count == 0) return false
        val next = currentItem + direction
        if (cyclic) currentItem = (next + count) % count
        else if (next in 0 until count) currentItem = next
        else return false
        return true
    }
}

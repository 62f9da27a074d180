/*
 * A numeric code input that draws its own view: maxCount underline segments along the bottom, with
 * each entered character centered above its segment. init reads the XML attributes first, because
 * setFilters and initPath use maxCount, the line height and the line color. The view registers
 * itself as its own TextWatcher. onSizeChanged sizes the segments from the view width.
 * onTextChanged records how many characters to draw and requests a redraw. afterTextChanged
 * reports the text once its length reaches maxCount.
 */
package com.obdevel.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.obdevel.common.R
import com.obdevel.common.filter.InputDigitsFilter

class CaptchaEditText(context: Context, attributeSet: AttributeSet?) :
    AppCompatEditText(context, attributeSet), TextWatcher {

    private interface OnCaptchaEditListener {
        fun onInputComplete()
    }

    private var captchaEditListener: OnCaptchaEditListener? = null

    //每条线的宽度
    private var divideLineWidth: Float = 0.0f

    //实例化线画笔
    private val divideLinePaint by lazy {
        Paint()
    }

    //最大输入验证码个数
    private var maxCount = 4

    //线间距
    private var divideLineSpacing = resources.getDimension(R.dimen.dp_10)

    //线高度
    private var divideLineHeight = resources.getDimension(R.dimen.dp_1)

    //默认颜色
    private var divideLineColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)

    //输入位置标记 -1:无输入
    private var inputPosition = -1

    init {
        initAttr(attributeSet)
        setupDefault()
        initPath()
    }

    /**
     * The callback receives the whole current text each time completion is reported.
     */
    fun setOnCaptchaEditListener(listener: (String) -> Unit) {

        captchaEditListener = object : OnCaptchaEditListener {
            override fun onInputComplete() {
                listener.invoke(this@CaptchaEditText.text.toString())
            }
        }
    }

    /**
     * 初始化attr
     */
    private fun initAttr(attributeSet: AttributeSet?) {
        // Without attributes the field initializers stay in effect, for example maxCount 4.
        attributeSet ?: return
        val attr = context.obtainStyledAttributes(attributeSet, R.styleable.CaptchaEditText)
        // Each attribute falls back to the current field value when it is absent from XML.
        maxCount = attr.getInteger(R.styleable.CaptchaEditText_abel_edit_captcha_max_count, maxCount)
        divideLineSpacing = attr.getDimension(R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_spacing, divideLineSpacing)
        divideLineHeight = attr.getDimension(R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_height, divideLineHeight)
        divideLineColor = attr.getColor(R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_color, divideLineColor)
        attr.recycle()
    }

    /**
     * 设置默认数据
     */
    private fun setupDefault() {
        //设置输入格式限制
        inputType = InputType.TYPE_CLASS_PHONE
        //设置背景
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
        //隐藏游标
        isCursorVisible = false
        //设置过滤器
        setFilters()
        //设置监听器
        addTextChangedListener(this)
    }

    /**
     * 设置过滤器
     */
    private fun setFilters() {
        // Existing filters are kept and the new ones are appended after them.
        val inputFilters = mutableListOf<InputFilter>()
        inputFilters.addAll(filters)
        //设置最大输入个数
        inputFilters.add(InputFilter.LengthFilter(maxCount))
        // Passes the ten digit characters to InputDigitsFilter.
        inputFilters.add(InputDigitsFilter("0123456789"))
        this.filters = inputFilters.toTypedArray()
    }

    private fun initPath() {
        divideLinePaint.style = Paint.Style.STROKE
        divideLinePaint.strokeWidth = divideLineHeight
        divideLinePaint.color = divideLineColor
        divideLinePaint.isAntiAlias = true
        // Copies the view's text size and color into its paint. CENTER alignment makes the x given
        // to drawText the middle of the glyph.
        val size = this.textSize
        this.paint.textSize = size
        this.paint.color = this.currentTextColor
        this.paint.textAlign = Paint.Align.CENTER
    }

    /**
     * Spacing appears maxCount - 1 times between segments. For example, width 400, maxCount 4 and
     * spacing 10 give (400 - 30) / 4 = 92.5.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //    计算每条线的宽度
        divideLineWidth = (this.width - (maxCount - 1) * divideLineSpacing) / maxCount
    }

    /**
     * 光标始终置于末尾
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        setSelection(this.text?.length ?: 0)
    }

    override fun afterTextChanged(s: Editable?) {
        // LengthFilter caps the length at maxCount, so this fires when the last allowed digit is
        // entered. Later edits that keep the length at maxCount fire it again.
        if (s?.length == maxCount) {
            captchaEditListener?.onInputComplete()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // This is the end of the changed range. Typing a third digit gives 2 + 1 = 3, and deleting
        // it gives 2 + 0 = 2.
        inputPosition = start + lengthAfter
        // 重绘
        postInvalidate()
    }

    /**
     * super.draw is not called, so only the segments and the entered characters are painted.
     */
    override fun draw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        drawDivideLine(canvas)
        drawText(canvas)
        canvas.save()
    }

    /**
     * 绘制分割线
     */
    private fun drawDivideLine(canvas: Canvas) {
        // Segment i runs from i * (width + spacing) to that plus width, at height - lineHeight.
        // With 92.5 and 10, segment 1 spans 102.5 to 195.
        for (i in 0 until maxCount) {
            canvas.drawLine(
                i * divideLineWidth + i * divideLineSpacing, (height - divideLineHeight),
                i * divideLineWidth + i * divideLineSpacing + divideLineWidth, (height - divideLineHeight), divideLinePaint
            )
        }
    }

    /**
     * 绘制输入内容
     */
    private fun drawText(canvas: Canvas) {
        // Values below 1 mean there is nothing to draw, including the initial -1.
        if (inputPosition < 1) {
            return
        }
        val fontMetrics = this.paint.fontMetrics
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        // Centers the font's top-to-bottom box vertically. With height 100, top -40 and bottom 10:
        // 50 + 25 - 10 = 65.
        val textBaseY = height / 2 + fontHeight / 2 - fontMetrics.bottom
        val text = this.text.toString()
        if (inputPosition > 0) {
            for (i in 0 until inputPosition) {
                // Right edge of slot i. Subtracting half the slot gives its center, where the
                // center-aligned paint draws the character.
                val positionWidth = (i * divideLineWidth + i * divideLineSpacing) + divideLineWidth
                val value = text[i].toString()
                canvas.drawText(value, positionWidth - divideLineWidth / 2, textBaseY, this.paint)
            }
        }
    }

}

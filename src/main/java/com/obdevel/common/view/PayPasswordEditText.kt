/*
 * Draws a row of maxCount boxes for digit-only password entry and fills them with dots or plain
 * characters as the user types. The constructor first reads XML attributes over the field
 * defaults. It then sets up a single-line phone keyboard with length and digit filters and
 * registers this view as its own TextWatcher, and finally configures the paints from the final
 * values. onTextChanged records how many boxes are filled and schedules a redraw, and draw paints
 * the boxes plus dots or text in place of normal EditText rendering. When the text reaches
 * maxCount characters, the callback passed to setOnPayPasswordEditListener receives the whole
 * string.
 */
package com.obdevel.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.obdevel.common.R
import com.obdevel.common.filter.InputDigitsFilter

class PayPasswordEditText : AppCompatEditText, TextWatcher {

  private var payPasswordEditListener: OnPayPasswordEditListener? = null

  /**
   * Wraps the lambda in the private listener interface; only the latest listener is kept, and it
   * receives the full current text rather than the last digit.
   */
  public fun setOnPayPasswordEditListener(listener: (String) -> Unit) {
    payPasswordEditListener = object : OnPayPasswordEditListener {
      override fun onInputComplete() {
        listener.invoke(text.toString())
      }
    }
  }

  //最大数量
  private var maxCount = 6

  //格子间距
  private var bordSpacing = resources.getDimension(R.dimen.dp_10)

  //分隔线宽度
  private var divideLineWidth = resources.getDimension(R.dimen.dp_0_dot_5)

  //格子大小
  private var bordSize = resources.getDimension(R.dimen.dp_45)

  //格子圆角
  private var bordRadius = resources.getDimension(R.dimen.dp_2)

  //格子颜色
  private var bordColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)

  /**--------点特性--------**/
  //kic点大小
  private var dotSize = resources.getDimension(R.dimen.dp_10)

  private val bordPaint: Paint by lazy { Paint() }
  private val dotPaint: Paint by lazy { Paint() }

  /**
   * Count of filled boxes; it stays -1 until the first text change, so the draw helpers draw
   * nothing before then.
   */
  private var inputPosition = -1

  //格子是否填充
  private var isBordFill = false

  //是否显示文本
  private var isShowText = false

  private interface OnPayPasswordEditListener {
    fun onInputComplete()
  }

  @SuppressLint("Recycle")
  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
    // Order matters: initAttr must run before setupDefault, whose length filter uses maxCount, and
    // before initPath, which reads isBordFill, divideLineWidth, dotSize and bordColor.
    initAttr(attributeSet)
    setupDefault()
    initPath()
  }


  private fun initAttr(attributeSet: AttributeSet?) {
    attributeSet ?: return


    // Each attribute falls back to the current field value when it is absent from XML.
    val array = context.obtainStyledAttributes(attributeSet, R.styleable.PayPasswordEditText)

    maxCount = array.getInteger(
      R.styleable.PayPasswordEditText_abel_edit_pay_password_max_count, maxCount
    )

    bordSpacing = array.getDimension(
      R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_spacing, bordSpacing
    )

    bordRadius = array.getDimension(
      R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_radius, bordRadius
    )

    bordSize = array.getDimension(
      R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_size, bordSize
    )

    bordColor = array.getColor(
      R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_color, bordColor
    )

    divideLineWidth = array.getDimension(
      R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_line_width, divideLineWidth
    )

    dotSize = array.getDimension(
      R.styleable.PayPasswordEditText_abel_edit_pay_password_dot_size, dotSize
    )

    isBordFill =
      array.getBoolean(R.styleable.PayPasswordEditText_abel_edit_pay_password_is_bord_fill, isBordFill)


    isShowText = array.getBoolean(
      R.styleable.PayPasswordEditText_abel_edit_pay_password_is_show_text,
      isShowText
    )

    array.recycle()

  }


  private fun setupDefault() {
    maxLines = 1
    //设置输入类型为电话键盘
    inputType = InputType.TYPE_CLASS_PHONE

    //去掉CurSor
    isCursorVisible = false
    //设置最大长度
    setFilters()

    addTextChangedListener(this)//this

  }

  private fun setFilters() {
    val filters =
      arrayListOf<InputFilter>().apply {
        // Keeps any filters already present and appends a length cap of maxCount and a filter
        // built from the ten digits; because of the cap, afterTextChanged never sees text longer
        // than maxCount.
        addAll(getFilters())
        add(InputFilter.LengthFilter(maxCount))
        //设置数据
        add(InputDigitsFilter("0123456789"))
      }

    setFilters(filters.toTypedArray())
  }

  private fun initPath() {

    bordPaint.run {
      style = if (isBordFill) Paint.Style.FILL else Paint.Style.STROKE
      strokeWidth = divideLineWidth
      color = bordColor
      isAntiAlias = true
    }


    dotPaint.run {
      style = Paint.Style.FILL
      // With a round cap, a point drawn at this stroke width renders as a filled circle of
      // diameter dotSize.
      strokeWidth = dotSize
      color = currentTextColor
      isAntiAlias = true
      //设置这个属性为圆点
      strokeCap = Paint.Cap.ROUND

    }

    paint.run {
      textSize = this@PayPasswordEditText.textSize
      color = currentTextColor

      //设置文本居中
      textAlign = Paint.Align.CENTER
    }

  }

  override fun onSelectionChanged(selStart: Int, selEnd: Int) {
    super.onSelectionChanged(selStart, selEnd)
    // Pins the cursor to the end after every selection change, so edits only happen at the end and
    // the boxes fill from left to right.
    setSelection(
      text?.length ?: 0
    )
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Example: with bordSize 45, bordSpacing 10, divideLineWidth 0.5 and maxCount 6, the view is
    // 270 + 50 + 3 = 323 wide and 45 + 1 = 46 high, whatever the parent asks.
    val width =
      bordSize * maxCount + bordSpacing * (maxCount - 1) + divideLineWidth * maxCount

    super.onMeasure(
      MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec((bordSize + divideLineWidth * 2).toInt(), MeasureSpec.EXACTLY)
    )
  }

  override fun afterTextChanged(s: Editable?) {
    s?.let {
      // Fires on reaching exactly maxCount; deleting the last digit and typing it again fires it
      // again.
      if (it.length == maxCount) {
        payPasswordEditListener?.onInputComplete()
      }
    }
  }

  override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter)

    // End of the changed range; with the cursor kept at the end this equals the new text length,
    // e.g. typing a third digit gives start 2, lengthAfter 1, position 3.
    inputPosition = start + lengthAfter

    postInvalidate()
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

  }

  /**
   * Does not call super.draw, so the EditText's own text and background are not painted; only the
   * boxes and the dots or characters drawn below appear.
   */
  override fun draw(canvas: Canvas?) {
    canvas?.let {
      drawBord(it)
      if (isShowText) {
        drawText(it)
      } else {
        drawDot(it)
      }
      it.save()
      this.scrollY = 0
    }

  }

  private fun drawBord(canvas: Canvas) {
    var index = 0
    val total = maxCount
    if (total > 0) {
      do {
        val rect = RectF()

        // Box index i starts at i times (bordSize + bordSpacing), inset by divideLineWidth; with
        // 45 and 10, box 1 runs from 55.5 to 100.
        rect.left = index * bordSize + index * bordSpacing + divideLineWidth

        rect.top = divideLineWidth
        rect.bottom = bordSize - divideLineWidth

        rect.right = index * bordSize + index * bordSpacing + bordSize

        canvas.drawRoundRect(rect, bordRadius, bordRadius, bordPaint)
        index++
      } while (index < total)
    }
  }

  private fun drawDot(canvas: Canvas) {
    if (inputPosition < 1) {
      return
    }
    var index = 0
    val total = inputPosition
    if (total > 0) {
      do {
        // index is incremented first, so the formula gives the centre of box index-1; with 45 and
        // 10, index 2 gives 90 - 22.5 + 10 = 77.5, the second box's centre, before the
        // divideLineWidth shift.
        index++
        val startX = index * bordSize - bordSize / 2 + (index - 1) * bordSpacing

        canvas.drawPoint(
          startX + divideLineWidth, bordSize / 2 + divideLineWidth,
          dotPaint
        )
      } while (index < total)
    }
  }

  /**绘制文本**/
  private fun drawText(canvas: Canvas) {
    if (inputPosition < 1) {
      return
    }
    val fontMetrics = paint.fontMetrics
    // Offset from the vertical centre down to the baseline that centres the glyphs between the
    // font metrics' top and bottom.
    var baseLineY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

    var centerY = height / 2 + baseLineY
    val text = text.toString()

    var index = 0
    val total = inputPosition
    if (total > 0) {
      do {
        // Right edge of box index; subtracting half a box below places each character at its box
        // centre.
        val startX = index * bordSize + index * bordSpacing + bordSize

        val text = text[index].toString()

        canvas.drawText(
          text,
          startX - bordSize / 2,
          centerY, paint
        )

        index++
      } while (index < total)
    }
  }
}

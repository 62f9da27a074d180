/*
 * Draws a filled triangle that fills the view's measured box and points one of four ways. The
 * constructor reads the color and direction from the TriangleView styleable and builds the paint
 * and path once. onMeasure fixes the box in pixels, and onDraw rebuilds the path from that box on
 * every draw. setColor changes the fill later and asks for a redraw.
 */
package com.obdevel.common.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.obdevel.common.R

/**
 * 描述:三角形
 */
class TriangleView (context: Context, attrs: AttributeSet?) : View(context, attrs) {

  private var mPaint: Paint? = null
  private var mPath: Path? = null

  private var mColor = DEFAULT_COLOR
  /**
   * Both sizes start at the default in pixels, and onMeasure overwrites them before any draw.
   */
  private var mWidth = dp2Px(DEFAULT_WIDTH)
  private var mHeight = dp2Px(DEFAULT_HEIGHT)
  /**
   * Holds one of the TOP, BOTTOM, RIGHT or LEFT codes, and 0 (pointing up) is kept when the
   * attribute is absent.
   */
  private var mDirection = 0



  init {
    val array: TypedArray =
      context.theme.obtainStyledAttributes(attrs, R.styleable.TriangleView, 0, 0)
    mColor = array.getColor(R.styleable.TriangleView_trv_color, DEFAULT_COLOR)
    mDirection = array.getInt(R.styleable.TriangleView_trv_direction, mDirection)
    array.recycle()
    initPaint()
  }

  private fun initPaint() {
    mPaint = Paint().also {
      it.isAntiAlias = true
      it.style = Paint.Style.FILL
    }
    mPath = Path()
    mPaint?.color = mColor
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    mWidth = MeasureSpec.getSize(widthMeasureSpec)
    mHeight = MeasureSpec.getSize(heightMeasureSpec)
    val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
    val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
    // A size is kept only when its spec is EXACTLY and nonzero, so wrap_content or an unspecified
    // spec falls back to the 10 by 6 dp default.
    if(mWidth == 0 || widthSpecMode != MeasureSpec.EXACTLY){
      mWidth = dp2Px(DEFAULT_WIDTH)
    }
    if(mHeight == 0 || heightSpecMode != MeasureSpec.EXACTLY){
      mHeight = dp2Px(DEFAULT_HEIGHT)
    }
    setMeasuredDimension(mWidth, mHeight)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The same path object is reused, so it has to be cleared here or each draw would add another
    // triangle to it.
    mPath?.reset()
    // A direction outside 0 to 3 matches no branch and leaves the path empty, so nothing is drawn.
    when(mDirection){
      TOP-> {
        //尖角朝上
        mPath?.moveTo( 0f,  mHeight.toFloat())
        mPath?.lineTo(mWidth.toFloat(), mHeight.toFloat())
        mPath?.lineTo(mWidth.toFloat()/2f, 0f)
      }
      BOTTOM->{
        //尖角朝下
        mPath?.moveTo( 0f,  0f)
        mPath?.lineTo(mWidth.toFloat()/2f, mHeight.toFloat())
        mPath?.lineTo(mWidth.toFloat(), 0f)
      }
      RIGHT->{
        //尖角朝右
        mPath?.moveTo( 0f,  0f)
        mPath?.lineTo(0f, mHeight.toFloat())
        mPath?.lineTo(mWidth.toFloat() ,mHeight.toFloat()/ 2f)
      }
      LEFT -> {
        //尖角朝左
        mPath?.moveTo( 0f,  mHeight.toFloat()/2f)
        mPath?.lineTo(mWidth.toFloat(),mHeight.toFloat())
        mPath?.lineTo(mWidth.toFloat(), 0f)
      }
    }
    mPath?.close()
    mPaint?.let {
      mPath?.let { it1 -> canvas.drawPath(it1, it) }
    }
  }


  private fun dp2Px(dp: Int): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.0, 10 dp gives 10 * 2
    // + 0.5 = 20.5, which becomes 20 px.
    val scale = context.resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
  }

  /**
   * Takes a color resource id rather than a color value and resolves it through ContextCompat. It
   * then updates the paint and uses postInvalidate, so it can be called off the UI thread.
   */
  fun setColor(@ColorRes color:Int){
    mColor = ContextCompat.getColor(context,color)
    mPaint?.color = mColor
    postInvalidate()
  }


  companion object{
    private const val DEFAULT_WIDTH  = 10
    private const val DEFAULT_HEIGHT = 6
    private const val DEFAULT_COLOR  = Color.GREEN
    private const val TOP = 0
    private const val BOTTOM = 1
    private const val RIGHT = 2
    private const val LEFT = 3
  }
}

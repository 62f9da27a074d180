/*
 * Draws letter group headers for a vertical city list and pins the current group's header at the
 * top, taking each row's letter from the RecyclerView's adapter. That adapter must be a
 * ChooseCityAdapter, or the casts throw. getItemOffsets leaves a gap of mTitleHeight pixels above
 * each row whose firstLetter (null is read as "#") differs from the row above. onDraw fills that
 * gap with a band and the letter, and onDrawOver draws the pinned band over the children. Adapter
 * positions are reduced by mHeadItemCount before getItem, so the head rows must come first in the
 * adapter, and one Paint is shared by all drawing.
 */
package com.obdevel.tech.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdevel.tech.ui.activity.city.adapter.ChooseCityAdapter

class ChooseCityTitleItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val mPaint: Paint by lazy { Paint().apply { isAntiAlias=true } }
    /**
     * 标题背景色
     */
    private var titleBgColor: Int = 0
    /**
     * 标题字体色
     */
    private var titleTextColor: Int = 0
    /**
     * 标题栏高度
     */
    private var mTitleHeight: Int = 0
    private var mHeadItemCount: Int = 0
    private var mTitleTextSize: Int = 0
    private val mBounds = Rect()
    /**
     * Zero means onDraw uses the RecyclerView's left padding for the text x. onDrawOver does not
     * read this field.
     */
    private var paddingLeft:Int=0

    init {
        // The defaults are a 30dp band and 12sp text in pixels; at density 3, for example, the
        // band is 90px. The setters take raw pixels.
        mTitleHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
        ).toInt()
        titleBgColor = Color.parseColor("#FFDFDFDF")
        titleTextColor = Color.parseColor("#FF000000")
        mTitleTextSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
                .toInt()
    }

    fun setTitleHeight(mTitleHeight: Int) {
        // The value is in pixels, and the offsets and both drawing passes read it, so the gap and
        // the band match.
        this.mTitleHeight = mTitleHeight
    }
    /**
     * 设置标题的背景颜色
     *
     * @param colorId
     */
    fun setTitleBgColor(@ColorInt colorId: Int) {
        titleBgColor = colorId
    }
    /**
     * 设置标题的字体颜色
     *
     * @param mTitleColor
     */
    fun setTitleColor(@ColorInt mTitleColor: Int) {
        titleTextColor = mTitleColor
    }
    /**
     * 设置标题字体大小
     *
     * @param mTitleTextSize px
     */
    fun setTitleSize(mTitleTextSize: Int) {
        this.mTitleTextSize = mTitleTextSize
        mPaint.textSize = this.mTitleTextSize.toFloat()
    }
    /**
     * 设置标题文字的左边距
     *
     * @param px px
     */
    fun setPaddingLeft(px: Int) {
        this.paddingLeft = px
    }
    /**
     * 设置HeadItem数量(如标题栏下面有搜索栏)
     *
     * @param count 搜索栏Item的位置为0,如果有1个HeadItem则count为1
     */
    fun setHeadItemCount(count: Int) {
        // Head rows sit at adapter positions 0 until count; they get no header and are skipped
        // before any getItem call.
        this.mHeadItemCount = count
    }
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left:Int=if (paddingLeft==0) parent.paddingLeft else paddingLeft
        val right:Int=parent.width - parent.paddingRight
        val childCount = parent.childCount
        // The adapter is read once per pass and supplies the letters by the shifted position.
        val adapter=(parent.adapter as ChooseCityAdapter)
        System.out.println("childCount -- $childCount")
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition - mHeadItemCount
            if (position > -1) {
                // The letter is resolved before branching because both branches draw it.
                val label= adapter.getItem(position).firstLetter?:"#"
                if (position == 0) {
                    drawTitle(c, left, right, view, params, label)
                } else {
                    //与上一个条目的首字母不同时才绘制标题
                    val nextLabel=adapter.getItem(position-1).firstLetter?:"#"
                    if (label != nextLabel) {
                        drawTitle(c, left, right, view, params, label)
                    }
                }
            }
        }
    }
    /**
     * Receives the resolved label and paints it into the gap above the view. With view.top 300, no
     * margin, a 60px title and a 20px glyph, the baseline lands at 300 - (30 - 10) = 280, inside
     * the band from 240 to 300.
     */
    private fun drawTitle(
        c: Canvas,
        left: Int,
        right: Int,
        view: View,
        params: RecyclerView.LayoutParams,
        label: String
    ) {
        mPaint.color=titleBgColor
        c.drawRect(
            0f,
            (view.top - params.topMargin - mTitleHeight).toFloat(),
            right.toFloat(),
            (view.top - params.topMargin).toFloat(), mPaint)
        mPaint.color=titleTextColor
        mPaint.textSize=mTitleTextSize.toFloat()
        mPaint.getTextBounds(label, 0, label.length, mBounds)

        //y = 顶部距离 - (高度 /2 - 字高/2) 相当于往回 "高度 / 2 - 字高 / 2"
        c.drawText(
            label,
            left.toFloat(),
            (view.top - params.topMargin - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(),
            mPaint
        )
    }
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager ?: return
        val mLinearLayoutManager = (manager as? LinearLayoutManager) ?: return
        //我们需要根据第一个可见的Item来获取数据
        val firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition() - mHeadItemCount
        // Only -1 returns early. With no head rows, -1 is RecyclerView.NO_POSITION for an empty
        // list; with head rows, it means the last head row is the first one visible.
        if (firstItemPosition == -1) {
            return
        }
        //获取到第一个可见的Item的ViewHolder是为了获取这个条目的bottom值
        val viewHolder = parent.findViewHolderForLayoutPosition(firstItemPosition + mHeadItemCount) ?: return
        val view = viewHolder.itemView
        val adapter=(parent.adapter as ChooseCityAdapter)
        val label=adapter.getItem(firstItemPosition).firstLetter?:"#"
        var flag = false
        //吸顶效果: 下一个条目的首字母不同并且当前条目的top + 条目的高度 < mTitleHeight的时候 移动画布
        if (firstItemPosition + 1 < adapter.data.size) {
            val nextLabel=adapter.getItem( firstItemPosition + 1).firstLetter?:"#"
            // When the next row starts another group and the first row's bottom is above
            // mTitleHeight, the canvas moves up by the difference. For example, height 80, top -40
            // and title 60 give a bottom of 40 < 60, so the shift is -20.
            if (label != nextLabel && view.height + view.top < mTitleHeight) {
                c.save()
                // flag pairs the save here with the restore at the end of the method.
                flag = true
                //移动画布Y轴 - mTitleHeight 与上拉效果一致了
                c.translate(0f, (view.height + view.top - mTitleHeight).toFloat())
            }
        }
        mPaint.color=titleBgColor
        c.drawRect(parent.paddingLeft.toFloat(), parent.paddingTop.toFloat(),
            parent.right - parent.paddingRight.toFloat(), (parent.paddingTop + mTitleHeight).toFloat(),
            mPaint)
        mPaint.color=titleTextColor
        // The text size is whatever the shared paint last received, either from drawTitle during
        // onDraw or from setTitleSize.
        mPaint.getTextBounds(label, 0, label.length, mBounds)
        // The text x is the first visible row's own left padding, not the left value that onDraw
        // computes.
        c.drawText(label, view.paddingLeft.toFloat(), (parent.paddingTop + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(), mPaint)
        if (flag) {
            c.restore()
        }
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams
        val position = params.viewLayoutPosition - mHeadItemCount
        // The adapter supplies the letters that decide which rows get a top gap.
        val adapter=(parent.adapter as ChooseCityAdapter)
        //position > -1 表示不是HeadItem
        if (position > -1) {
            if (position == 0) {
                outRect.set(0, mTitleHeight, 0, 0)
            } else {
                val label=adapter.getItem(position).firstLetter?:"#"
                val nextLabel=adapter.getItem(position-1).firstLetter?:"#"
                if (label != nextLabel) {
                    outRect.set(0, mTitleHeight, 0, 0)
                } else {
                    // Rows inside a group are set back to zero, because RecyclerView reuses
                    // outRect between calls.
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }
}

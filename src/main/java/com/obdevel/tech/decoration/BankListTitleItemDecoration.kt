/*
 * Draws letter group headers for a vertical bank list held in mData, and keeps the header of the
 * first visible group pinned at the top. getItemOffsets reserves mTitleHeight pixels above every
 * row whose firstLetter (null is read as "#") differs from the row above it. onDraw paints a band
 * and the letter into that gap, and onDrawOver paints the pinned band over the children after they
 * are drawn. Positions from RecyclerView are reduced by mHeadItemCount before indexing mData, so
 * mData must list the adapter's rows that follow the head rows, in the same order. One Paint is
 * shared, and its color and size are reset before each use.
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

import com.obdevel.tech.api.BankListBean

class BankListTitleItemDecoration (context: Context, mData: List<BankListBean>) : RecyclerView.ItemDecoration() {
    private val mPaint: Paint by lazy { Paint().apply { isAntiAlias=true } }
    private var titleBgColor: Int = 0
    private var titleTextColor: Int = 0
    /**
     * 标题栏高度
     */
    private var mTitleHeight: Int = 0
    private var mHeadItemCount: Int = 0
    private var mTitleTextSize: Int = 0
    /**
     * Only the list reference is stored, and it is indexed from adapter positions on every layout
     * and draw pass, so its contents must stay in step with the adapter's data.
     */
    private val mData: List<BankListBean> = mData
    private val mBounds = Rect()
    /**
     * Zero means the text x comes from the RecyclerView's own left padding, so a zero inset cannot
     * be forced while the parent has padding.
     */
    private var paddingLeft:Int=0

    init {
        // The defaults are a 30dp band and 12sp text, converted to pixels for this screen; for
        // example, 30dp at density 2 gives 60px. The setters below take raw pixels and replace
        // these values.
        mTitleHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
        ).toInt()
        titleBgColor = Color.parseColor("#FFDFDFDF")
        titleTextColor = Color.parseColor("#FF000000")
        mTitleTextSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
                .toInt()
    }

    /**
     * 标题栏高度
     */
    fun setTitleHeight(mTitleHeight: Int) {
        // The value is in pixels, and the offsets and both drawing passes all read it, so the
        // reserved gap and the painted band stay the same height.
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
        // Head rows occupy adapter positions 0 until count. They get no header and are never
        // looked up in mData.
        this.mHeadItemCount = count
    }
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left:Int=if (paddingLeft==0) parent.paddingLeft else paddingLeft
        val right:Int=parent.width - parent.paddingRight
        val childCount = parent.childCount
        // Only attached children are visited. A header is drawn above position 0 and above any row
        // whose letter differs from the row before it in mData.
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition - mHeadItemCount
            if (position > -1) {
                if (position == 0) {
                    drawTitle(c, left, right, view, params, position)
                } else {
                    //与上一个条目的首字母不同时才绘制标题
                    val label = mData[position].firstLetter ?: "#"
                    // Despite its name, nextLabel holds the letter of the row above, position - 1.
                    // Comparing with it marks the first row of each group.
                    val nextLabel = mData[position - 1].firstLetter ?: "#"
                    if (label != nextLabel) {
                        drawTitle(c, left, right, view, params, position)
                    }
                }
            }
        }
    }
    /**
     * Paints into the gap that getItemOffsets left above the view: the band spans view.top -
     * topMargin - mTitleHeight to view.top - topMargin vertically, and x 0 to right horizontally.
     */
    private fun drawTitle(
        c: Canvas,
        left: Int,
        right: Int,
        view: View,
        params: RecyclerView.LayoutParams,
        position: Int
    ) {
        val label = mData[position].firstLetter ?: "#"
        mPaint.color = titleBgColor
        c.drawRect(
            0f,
            (view.top - params.topMargin - mTitleHeight).toFloat(),
            right.toFloat(),
            (view.top - params.topMargin).toFloat(),
            mPaint
        )
        mPaint.color = titleTextColor
        mPaint.textSize = mTitleTextSize.toFloat()
        // The bounds give the glyph height used for vertical centering. With view.top 200, no
        // margin, a 60px title and a 20px glyph, the baseline is 200 - (30 - 10) = 180, inside the
        // band from 140 to 200.
        mPaint.getTextBounds(label, 0, label.length, mBounds)

        //y = 顶部距离 - (高度 /2 - 字高/2) 相当于往回 "高度 / 2 - 字高 / 2"
        c.drawText(
            label,
            left.toFloat(),
            (view.top - params.topMargin - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(),
            mPaint
        )
    }
    /**
     * Runs after the children are drawn, so the pinned band covers rows scrolled under the top
     * edge. It draws only with a LinearLayoutManager.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager ?: return
        val mLinearLayoutManager = (manager as? LinearLayoutManager) ?: return
        //我们需要根据第一个可见的Item来获取数据
        val firstItemPosition =
            mLinearLayoutManager.findFirstVisibleItemPosition() - mHeadItemCount
        // A negative value happens when a head row is the first visible one. It also covers an
        // empty list (NO_POSITION).
        if (firstItemPosition < 0) {
            return
        }
        val label = mData[firstItemPosition].firstLetter ?: "#"
        //获取到第一个可见的Item的ViewHolder是为了获取这个条目的bottom值
        val viewHolder = parent.findViewHolderForLayoutPosition(firstItemPosition + mHeadItemCount) ?: return
        val view = viewHolder.itemView
        var flag = false
        //吸顶效果: 下一个条目的首字母不同并且当前条目的top + 条目的高度 < mTitleHeight的时候 移动画布
        if (firstItemPosition + 1 < mData.size) {
            val nextLabel = mData[firstItemPosition + 1].firstLetter ?: "#"
            // Push-up effect: when the next row starts a new group and the bottom of the first
            // visible row (top + height) is above mTitleHeight, the canvas shifts up by the
            // difference. For example, height 100, top -50 and title 60 give a bottom of 50 < 60,
            // so the shift is -10 and the incoming header appears to push this one away.
            if (label != nextLabel && view.height + view.top < mTitleHeight) {
                c.save()
                // flag records the save so that restore is called only when a matching save
                // happened.
                flag = true
                //移动画布Y轴 - mTitleHeight 与上拉效果一致了
                c.translate(0f, (view.height + view.top - mTitleHeight).toFloat())
            }
        }
        mPaint.color = titleBgColor
        val left:Int=if (paddingLeft==0) parent.paddingLeft else paddingLeft
        // The pinned band runs from the parent's left padding to its right edge less its right
        // padding, starting at the parent's top padding.
        c.drawRect(
            parent.paddingLeft.toFloat(), parent.paddingTop.toFloat(),
            parent.right - parent.paddingRight.toFloat(), (parent.paddingTop + mTitleHeight).toFloat(),
            mPaint
        )
        mPaint.color = titleTextColor
        // The configured title size is set here, as in drawTitle.
        mPaint.textSize = mTitleTextSize.toFloat()
        mPaint.getTextBounds(label, 0, label.length, mBounds)
        c.drawText(
            label,
            left.toFloat(),
            (parent.paddingTop + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(),
            mPaint
        )
        if (flag) {
            c.restore()
        }
    }
    /**
     * Head rows keep the zero rect that super leaves. Each group's first row gets a top inset of
     * mTitleHeight, and every other row is set back to zero because RecyclerView reuses outRect.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams
        val position = params.viewLayoutPosition - mHeadItemCount
        //position > -1 表示不是HeadItem
        if (position > -1) {
            if (position == 0) {
                outRect.set(0, mTitleHeight, 0, 0)
            } else {
                val label = mData[position].firstLetter ?: "#"
                val nextLabel = mData[position - 1].firstLetter ?: "#"
                if (label != nextLabel) {
                    outRect.set(0, mTitleHeight, 0, 0)
                } else {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }

}

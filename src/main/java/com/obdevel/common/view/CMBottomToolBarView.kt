/*
 * A bottom tab bar with four fixed slots from an inflated layout, each a LinearLayoutCompat whose
 * image and text children are restyled from a Bean. updateItems stores the beans and paints slot i
 * from bean i. A click on slot i hands bean i to the listener, and only a true return calls
 * selectItem. selectItem unstyles the slot in mSelectPosition, styles the new one and records it.
 * With no listener set, clicks do nothing. Once a listener exists, each clickable slot needs a
 * bean at its index in dataList.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import com.obdevel.common.R

class CMBottomToolBarView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {

    private lateinit var mItemTime: LinearLayoutCompat
    private lateinit var mItemService: LinearLayoutCompat
    private lateinit var mItemOrder: LinearLayoutCompat
    private lateinit var mItemMine: LinearLayoutCompat
    private var mListener: OnClickItemListener? = null
    /**
     * Holds the caller's Bean references, so flipping isSelect here also changes the caller's
     * objects.
     */
    private val dataList = mutableListOf<Bean>()
    /**
     * Index in this list is the slot position used by dataList, the click handlers and
     * mSelectPosition.
     */
    private val itemViews = mutableListOf<LinearLayoutCompat>()
    /**
     * -1 means no slot has been selected through selectItem yet.
     */
    private var mSelectPosition: Int = -1

    interface OnClickItemListener {
        /**
         * 条目点击事件，返回true时选中该条目
         */
        fun onClickItem(position: Int, bean: Bean): Boolean {
            return true
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_chu_mo_bottom_tool_bar, this, true)
        mItemTime = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_time)
        mItemService = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_service)
        mItemOrder = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_order)
        mItemMine = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        // Insertion order fixes positions: time 0, service 1, order 2, mine 3.
        itemViews.add(mItemTime)
        itemViews.add(mItemService)
        itemViews.add(mItemOrder)
        itemViews.add(mItemMine)
        initEvent()
    }

    /**
     * Replaces any earlier listener. The lambda's Boolean result decides whether the clicked slot
     * becomes selected.
     */
    fun setOnClickItemListenerReturn(listener: (Int, Bean) -> Boolean) {
        this.mListener = object : OnClickItemListener {
            override fun onClickItem(position: Int, bean: Bean): Boolean {
                return listener.invoke(position, bean)
            }
        }
    }

    /**
     * Paints each slot from its bean's isSelect but leaves mSelectPosition alone. If bean 0
     * arrives with isSelect true, slot 0 looks selected while mSelectPosition stays -1, so a later
     * selectItem(2) won't unstyle slot 0.
     */
    fun updateItems(list: List<Bean>) {
        dataList.clear()
        dataList.addAll(list)
        for (index in dataList.indices) {
            val bean = dataList[index]
            val viewGroup = itemViews[index]
            updateItem(viewGroup, bean)
        }
    }

    /**
     * Goes through the same click handler, so the listener still decides and nothing happens if no
     * listener is set.
     */
    fun setClickPosition(position: Int) {
        itemViews[position].performClick()
    }

    /**
     * Ignores the parent's height spec and always measures at the fixed dimension, with EXACTLY
     * mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt(),
                MeasureSpec.EXACTLY
            )
        )
    }

    /**
     * 初始化触发事件
     */
    private fun initEvent() {

        // All four handlers share one pattern: read the bean at the slot's fixed index, ask the
        // listener, then select on true.
        mItemTime.setOnClickListener {
            if (mListener != null) {
                val bean = dataList[0]
                if (mListener!!.onClickItem(0, bean)) {
                    selectItem(0)
                }
            }
        }
        mItemService.setOnClickListener {
            if (mListener != null) {
                val bean = dataList[1]
                if (mListener!!.onClickItem(1, bean)) {
                    selectItem(1)
                }
            }
        }

        mItemOrder.setOnClickListener {
            if (mListener != null) {
                val bean = dataList[2]
                if (mListener!!.onClickItem(2, bean)) {
                    selectItem(2)
                }
            }
        }

        mItemMine.setOnClickListener {
            if (mListener != null) {
                val bean = dataList[3]
                if (mListener!!.onClickItem(3, bean)) {
                    selectItem(3)
                }
            }
        }
    }

    /**
     * Picks the icon and the text color by isSelect, then applies them to every direct image or
     * text child. Deeper descendants are untouched.
     */
    private fun updateItem(viewGroup: ViewGroup, bean: Bean) {
        val drawId: Int = if (bean.isSelect) {
            bean.selectIcon
        } else {
            bean.normalIcon
        }
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val childView = viewGroup[i]
            if (childView is AppCompatImageView) {
                childView.setImageResource(drawId)
            }
            if (childView is AppCompatTextView) {
                val colorId: Int = if (bean.isSelect) {
                    bean.selectTextColor
                } else {
                    bean.normalTextColor
                }
                childView.text = bean.label
                // colorId is a color resource id, so it is resolved to a color value before being
                // set.
                childView.setTextColor(ContextCompat.getColor(context, colorId))
            }
        }
    }


    /**
     * Does nothing when the target is already selected or when nothing is selected yet. Otherwise
     * it restyles the current slot as normal.
     */
    @Suppress("SameParameterValue")
    private fun clearSelectItem(position: Int) {
        if (dataList.isEmpty() || itemViews.isEmpty()) {
            return
        }
        if (position == mSelectPosition) {
            return
        }
        if (mSelectPosition == -1) {
            return
        }
        val bean = dataList[mSelectPosition]
        bean.isSelect = false
        updateItem(itemViews[mSelectPosition], bean)
    }


    /**
     * Can be called directly, which skips the listener. The old slot is cleared before the new one
     * is styled, and the position is recorded last so clearSelectItem still sees the previous
     * index.
     */
    fun selectItem(position: Int) {
        if (dataList.isEmpty() || itemViews.isEmpty()) {
            return
        }
        if (position == mSelectPosition) {
            return
        }
        clearSelectItem(position)
        val bean = dataList[position]
        bean.isSelect = true
        updateItem(itemViews[position], bean)
        mSelectPosition = position
    }


    /**
     * The icon and color fields are resource ids. isSelect is the only mutable field and drives
     * updateItem's styling.
     */
    data class Bean(
        val label: String,
        val normalIcon: Int,
        val selectIcon: Int,
        val normalTextColor: Int,
        val selectTextColor: Int,
        var isSelect: Boolean = false
    )
}

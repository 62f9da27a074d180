/*
 * Shows a strip of order tabs with one highlighted entry, and keeps the selection as the isSelect
 * flag on each Bean. setSelectPosition finds the current tab through getSelectPosition, clears it,
 * marks the new one and refreshes only those two rows. convert then redraws each row's width,
 * colour and icon.
 */
package com.obdevel.tech.ui.fragment.adapter

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.tech.R

class OrderTabAdapter :
    BaseQuickAdapter<OrderTabAdapter.Bean, BaseViewHolder>(R.layout.list_item_order_tab_item) {

    /**
     * Width in pixels that convert applies to every row. Set it before data binds, because at 0
     * every row gets zero width.
     */
    var itemWidth = 0
    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        // Picking the tab that is already selected returns early, so nothing is redrawn.
        if (selectPosition == position) {
            return
        }
        // When the result is -1, only the new row is marked and refreshed.
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    fun getSelectPosition(): Int {
        for (i in 0 until data.size) {
            if (getItem(i).isSelect) {
                return i
            }
        }
        return -1  //  没有选中项
    }


    override fun convert(holder: BaseViewHolder, item: Bean) {
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            width = itemWidth
        }

        val colorResId = if (item.isSelect) {
            R.color.color_text_F14849
        } else {
            R.color.color_text_565656
        }

        holder.getView<AppCompatTextView>(R.id.tv_list_item_order_tab_item_label).apply {
            text = item.label
            fastSetTextColor(colorResId)
        }

        holder.setVisible(R.id.iv_list_item_order_tab_item_icon, item.isSelect)

    }


    data class Bean(
        val state: Int, val label: String, var isSelect: Boolean = false
    ) {}


}

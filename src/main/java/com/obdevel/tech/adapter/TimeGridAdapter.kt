/*
 * Shows service time slots in a grid. Each cell stacks the start and end period around a bar and
 * may show a status icon. Its text colour and background are picked from the slot's state and from
 * whether it lies before now. A diff callback shared from TimeQuantumUtil is registered at
 * construction, so new data can be compared item by item.
 */
package com.obdevel.tech.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.tech.R
import com.obdevel.tech.api.TechServiceTimeBean
import com.obdevel.tech.utils.TimeQuantumUtil

class TimeGridAdapter : BaseQuickAdapter<TechServiceTimeBean.TechServiceTimeBeanList, BaseViewHolder>(R.layout.item_grid_time) {
    init {
        setDiffCallback(TimeQuantumUtil.mDiffItemACallback)
    }

    override fun convert(holder: BaseViewHolder, item: TechServiceTimeBean.TechServiceTimeBeanList) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_time_status).apply {
            // A state of -1 picks the rest icon and any other state picks the order icon. The icon
            // is shown only for slots that are not before now and have a non-zero state, so it is
            // hidden for past cells and for state 0.
            setImageResource(if (item.state == -1) R.mipmap.iv_time_status_rest else R.mipmap.iv_time_status_order)
            visibility = if (!item.isBeforeNow && item.state != 0) View.VISIBLE else View.INVISIBLE
        }
        // For example, period 09:00 and toPeriod 10:00 render as three lines: 09:00, then |, then
        // 10:00.
        val text = item.period + "\n|\n" + item.toPeriod
        // Only a current or future slot with state -1 turns grey. Past slots and every other state
        // fall through to the same colour as state 0. The background rule below follows the same
        // split.
        val color = when {
            !item.isBeforeNow && item.state == 0 -> R.color.color_F14849
            !item.isBeforeNow && item.state == -1 -> R.color.color_text_999999
            else -> R.color.color_F14849
        }
        holder.getView<AppCompatTextView>(R.id.tv_list_item_time_grid).apply {
            this.text = text
            fastSetTextColor(color)
        }
        val bg = when {
            !item.isBeforeNow && item.state == 0 -> R.drawable.bg_ffe8e8_round_5dp
            !item.isBeforeNow && item.state == -1 -> R.drawable.bg_f0f0f0_round_5dp
            else -> R.drawable.bg_ffe8e8_round_5dp
        }
        holder.itemView.setBackgroundResource(bg)
    }

}

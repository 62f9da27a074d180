/*
 * Shows service time slots as selectable cells labelled with the slot period, with an overlay
 * shown whenever the state is not 0. A cell gets selection styling only when its state is 0 and it
 * is not before now, and all other cells are drawn grey. Selection lives in each bean's isSelect
 * flag, which getSelectBean reads back. It registers the same diff callback as TimeGridAdapter.
 */
package com.obdevel.tech.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.tech.R
import com.obdevel.tech.api.TechServiceTimeBean
import com.obdevel.tech.utils.TimeQuantumUtil

class UpdateTimeGridAdapter :
    BaseQuickAdapter<TechServiceTimeBean.TechServiceTimeBeanList, BaseViewHolder>(R.layout.list_item_chooser_time_quantum_grid) {
    init {
        setDiffCallback(TimeQuantumUtil.mDiffItemACallback)
    }

    /**
     * Returns the first selected item in list order, or null when none is selected.
     */
    fun getSelectBean(): TechServiceTimeBean.TechServiceTimeBeanList? {
        data.forEach {
            if (it.isSelect) return it
        }
        return null
    }

    override fun convert(holder: BaseViewHolder, item: TechServiceTimeBean.TechServiceTimeBeanList) {
        val isCanSelect = item.state == 0
        val color = if (item.isSelect) android.R.color.white else R.color.color_text_999999
        val view = holder.getView<AppCompatTextView>(R.id.tv_list_item_chooser_time_quantum_grid)
        view.text = item.period
        // The overlay view is optional, and getViewOrNull skips this step when the layout lacks
        // it. The overlay depends only on state, so a past slot with state 0 is drawn grey but
        // shows no overlay.
        holder.getViewOrNull<View>(R.id.tv_list_item_chooser_time_quantum_grid_full)?.apply {
            visibility = if (isCanSelect) View.INVISIBLE else View.VISIBLE
        }
        // For example, a future slot with state 1 and a past slot with state 0 both take this grey
        // branch, and isSelect is ignored.
        if (item.isBeforeNow || !isCanSelect) {
            view.fastSetTextColor(R.color.color_text_999999)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_E1E1E1))
        } else {
            view.fastSetTextColor(color)
            if (item.isSelect) {
                view.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.color_F14849))
            } else {
                view.setBackgroundResource(R.drawable.bg_1dp_stroke_e1e1e1)
            }
        }
    }
}

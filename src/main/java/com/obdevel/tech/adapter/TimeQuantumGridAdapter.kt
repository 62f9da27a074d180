/*
 * Presents time-quantum cells labelled with each bean's date, and keeps the selection in each
 * bean's isSelect flag rather than in the adapter. getSelectBean scans the data for the first
 * selected bean. clearAllSelect unsets the flags but does not notify the adapter, so the views
 * change only on the next bind. Expired cells are drawn grey no matter what their selection flag
 * says.
 */
package com.obdevel.tech.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.tech.R
import com.obdevel.tech.api.TimeQuantumBean
import com.obdevel.tech.utils.TimeQuantumUtil

class TimeQuantumGridAdapter :
    BaseQuickAdapter<TimeQuantumBean, BaseViewHolder>(R.layout.list_item_chooser_time_quantum_grid) {
    init {
        setDiffCallback(TimeQuantumUtil.mDiffItemBCallback)
    }

    /**
     * Returns the first match in list order, or null when nothing is selected or the list is
     * empty.
     */
    fun getSelectBean(): TimeQuantumBean? {
        data.forEach {
            if (it.isSelect) return it
        }
        return null
    }

    fun clearAllSelect() {
        data.forEach {
            // Expired cells keep their flag unchanged, so an expired bean whose flag was set stays
            // selected as far as getSelectBean is concerned.
            if (!it.isLoseEfficacy) {
                it.isSelect = false
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: TimeQuantumBean) {
        val color = if (item.isSelect) android.R.color.white else R.color.color_text_999999
        val view = holder.getView<AppCompatTextView>(R.id.tv_list_item_chooser_time_quantum_grid)
        view.text = item.date
        // Expiry takes priority over selection: an expired cell gets grey text on E1E1E1 even when
        // isSelect is true.
        if (item.isLoseEfficacy) {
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

/*
 * Holds two DiffUtil item callbacks for the time grids. One is for technician service-time
 * entries, keyed by day and period; the other is for time-quantum beans, keyed by date. Identity
 * uses the key fields and content uses equals. An entry whose key stays the same but whose content
 * differs is updated in place rather than removed and re-added.
 */
package com.obdevel.tech.utils

import androidx.recyclerview.widget.DiffUtil
import com.obdevel.tech.api.TechServiceTimeBean
import com.obdevel.tech.api.TimeQuantumBean

/** Diff callbacks of the time grids. */
object TimeQuantumUtil {
    val mDiffItemACallback = object : DiffUtil.ItemCallback<TechServiceTimeBean.TechServiceTimeBeanList>() {
        // The same day and period mean the same slot.
        override fun areItemsTheSame(oldItem: TechServiceTimeBean.TechServiceTimeBeanList, newItem: TechServiceTimeBean.TechServiceTimeBeanList) =
            oldItem.day == newItem.day && oldItem.period == newItem.period

        override fun areContentsTheSame(oldItem: TechServiceTimeBean.TechServiceTimeBeanList, newItem: TechServiceTimeBean.TechServiceTimeBeanList) =
            oldItem == newItem
    }

    val mDiffItemBCallback = object : DiffUtil.ItemCallback<TimeQuantumBean>() {
        override fun areItemsTheSame(oldItem: TimeQuantumBean, newItem: TimeQuantumBean) = oldItem.date == newItem.date

        override fun areContentsTheSame(oldItem: TimeQuantumBean, newItem: TimeQuantumBean) = oldItem == newItem
    }
}

/*
 * Shows banks as rows of icon and name, ordered by first letter so a letter index can jump into
 * the list. updateDataList sorts the held data with the comparator and redraws every row.
 * getPositionForSection then scans that sorted data for the first row of a letter. A diff callback
 * is registered at construction for list replacements that go through diffing.
 */
package com.obdevel.tech.ui.activity.bank.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.tech.R
import com.obdevel.tech.api.BankListBean
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class BankListAdapter(list: MutableList<BankListBean>) :
    BaseQuickAdapter<BankListBean, BaseViewHolder>(R.layout.list_item_bank_list, list) {

    /**
     * Rows match by bankId and count as unchanged while their name is the same.
     */
    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<BankListBean>() {

        override fun areItemsTheSame(
            oldItemChooseCity: BankListBean,
            newItemChooseCity: BankListBean
        ): Boolean {
            return oldItemChooseCity.bankId == newItemChooseCity.bankId
        }

        override fun areContentsTheSame(
            oldItemChooseCity: BankListBean,
            newItemChooseCity: BankListBean
        ): Boolean {
            return oldItemChooseCity.name == newItemChooseCity.name
        }

    }
    private val mComparator = CityComparator()

    init {
        setDiffCallback(mDiffUtilCallback)
    }

    /**
     * 更新数据
     */
    fun updateDataList() {
        // Collections.sort is stable, and the comparator returns 0 for equal letters, so banks
        // sharing a letter keep their incoming order.
        Collections.sort(data, mComparator)
        notifyDataSetChanged()
    }

    /**
     * 获取Section首字母在数据列表中的位置
     */
    fun getPositionForSection(section: Char): Int {
        // Both marker sections jump to the top of the list.
        if (section == '#' || section == '@') {
            return 0
        }
        // Loops over data positions only and adds the header count back on return, so callers get
        // an adapter position.
        val dataCount = itemCount - headerLayoutCount
        if (dataCount > 0) {
            for (position in 0 until dataCount) {
                val firstLetter =
                    (getItem(position).firstLetter ?: "#").uppercase(Locale.getDefault())
                // The letter is uppercased here but left as stored by the comparator, and the
                // first hit is the section start only after the data has been sorted.
                if (firstLetter[0] == section) {
                    return position + headerLayoutCount
                }
            }
        }

        // No bank starts with that letter.
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: BankListBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_bank_list_tech_image).glideCircleCropLoader(
            view = holder.itemView,
            url = item.icon
        )
        holder.setText(R.id.tv_list_item_bank_list_tech, item.name)
    }

    /**
     * 顺序排列比较器
     */
    private class CityComparator : Comparator<BankListBean?> {

        /**
         * '#', also used for a missing letter, sorts before everything, '@' after everything, and
         * other letters by String order. For letters B, '@', '#', A the result is '#', A, B, '@'.
         */
        override fun compare(e1: BankListBean?, e2: BankListBean?): Int {
            val section1 = e1?.firstLetter ?: "#"
            val section2 = e2?.firstLetter ?: "#"

            if (section1 == section2) {
                return 0
            } else if (section1 == "@" || section2 == "#") {
                return 1
            } else if (section1 == "#" || section2 == "@") {
                return -1
            }

            return section1.compareTo(section2)
        }
    }

}

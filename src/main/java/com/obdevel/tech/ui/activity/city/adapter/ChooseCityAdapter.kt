/*
 * Lists cities for picking, one row per item showing its name, and maps an index letter to a list
 * position. The diff callback treats two items as the same city when their areaId matches and as
 * unchanged when their name matches. getPositionForSection returns an adapter position, so it adds
 * the header count to the data index.
 */
package com.obdevel.tech.ui.activity.city.adapter

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.tech.R
import java.util.Locale

/**
 * 描述:选择城市适配器
 */
class ChooseCityAdapter : BaseQuickAdapter<ChooseCityBean, BaseViewHolder>(R.layout.list_item_choose_city) {

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<ChooseCityBean>() {
        override fun areItemsTheSame(oldItemChooseCity: ChooseCityBean, newItemChooseCity: ChooseCityBean): Boolean {
            return oldItemChooseCity.areaId == newItemChooseCity.areaId
        }

        override fun areContentsTheSame(oldItemChooseCity: ChooseCityBean, newItemChooseCity: ChooseCityBean): Boolean {
            return oldItemChooseCity.name == newItemChooseCity.name
        }
    }

    init {
        setDiffCallback(mDiffUtilCallback)
    }

    /**
     * 说明：获取索引的位置
     */
    fun getPositionForSection(section: Char): Int {
        // Both '#' and '@' jump to position 0, which is the top of the list including any header.
        if (section == '#' || section == '@') return 0
        val mCount = itemCount - headerLayoutCount
        for (i in 0 until mCount) {
            // A null firstLetter is sorted under '#'. For example, with one header and data index
            // 2 being the first item whose letter is "b", section 'B' returns 3.
            val sortStr: String = (data[i].firstLetter ?: "#").uppercase(Locale.getDefault())
            val firstChar = sortStr[0]
            if (firstChar == section) return i + headerLayoutCount
        }
        // -1 means no item starts with this letter.
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: ChooseCityBean) {
        holder.setText(R.id.tv_list_item_choose_city, item.name)
    }

}

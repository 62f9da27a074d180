/*
 * A hot city adapter that marks one city as selected with a tinted background and text color, and
 * compares items by areaId for diff updates.
 */
package com.obdevel.tech.ui.activity.city.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.HotCityBean
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.tech.R

/**
 * 描述:热门城市适配器
 */
class ChooseCityHotAdapter : BaseQuickAdapter<HotCityBean, BaseViewHolder>(R.layout.list_item_choose_city_hot) {

    init {
        setDiffCallback(object : DiffUtil.ItemCallback<HotCityBean>() {
            // Items match by areaId; contents use equals, so whether isSelect counts depends on
            // HotCityBean's equals.
            override fun areItemsTheSame(oldItem: HotCityBean, newItem: HotCityBean) = oldItem.areaId == newItem.areaId
            override fun areContentsTheSame(oldItem: HotCityBean, newItem: HotCityBean) = oldItem == newItem
        })
    }

    /**
     * 选中一个热门城市，其余取消选中
     */
    fun setSelectPosition(position: Int) {
        // Sets isSelect on every bean, so a position outside the list clears all selections, then
        // rebinds the whole list.
        data.forEachIndexed { index, bean -> bean.isSelect = index == position }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: HotCityBean) {
        holder.setText(R.id.tv_list_item_choose_city_hot, item.name)
            .setBackgroundResource(R.id.tv_list_item_choose_city_hot,
                if (item.isSelect) R.drawable.bg_ffe8e8_round_5dp else R.drawable.bg_f0f0f0_round_5dp)
        holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_city_hot)
            .fastSetTextColor(if (item.isSelect) R.color.color_text_F14849 else R.color.color_text_333333)
    }
}

/*
 * Lists nearby POIs with their title and snippet and diffs them by poiId; the class is open so the
 * keyword search adapter reuses the same rows and diff rules.
 */
package com.obdevel.tech.ui.activity.city.adapter

import androidx.recyclerview.widget.DiffUtil
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.tech.R

/**
 * 描述:切换地址-周边地址适配器
 */
open class SwitchAddressAroundAdapter : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.list_item_switch_address_around) {

    init {
        setDiffCallback(object : DiffUtil.ItemCallback<PoiItem>() {
            override fun areItemsTheSame(oldItem: PoiItem, newItem: PoiItem) = oldItem.poiId == newItem.poiId
            // Contents compare exactly the two fields the row shows, so other PoiItem changes
            // never trigger a rebind.
            override fun areContentsTheSame(oldItem: PoiItem, newItem: PoiItem) =
                oldItem.title == newItem.title && oldItem.snippet == newItem.snippet
        })
    }

    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        holder.setText(R.id.tv_list_item_switch_address_around_title, item.title)
            .setText(R.id.tv_list_item_switch_address_around_address, item.snippet)
    }
}

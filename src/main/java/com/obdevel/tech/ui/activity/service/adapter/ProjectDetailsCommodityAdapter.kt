/*
 * Binds each CatalogSku.CommodityBean to one commodity row: the photo is loaded through
 * glideLoader, then the name and a price line are set. The price line joins the money unit label,
 * the price passed through ValueUtil.moneyPointsTransition, a slash and the unit name. Every row
 * except the last shows its bottom divider.
 */
package com.obdevel.tech.ui.activity.service.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.CatalogSku

class ProjectDetailsCommodityAdapter : BaseQuickAdapter<CatalogSku.CommodityBean, BaseViewHolder>(R.layout.list_item_project_details_commodity) {

    /**
     * Lazy, so the string is read on the first bind and not when the adapter is built.
     */
    private val _moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }

    override fun convert(holder: BaseViewHolder, item: CatalogSku.CommodityBean) {
        val index = holder.layoutPosition

        val length = data.size

        // With three items, positions 0 and 1 show the divider and position 2 hides it.
        val isShowBottomLine = index != length - 1

        // A null price is treated as 0 before the transition.
        var price = _moneyUnit + ValueUtil.moneyPointsTransition(item.price ?: 0) + "/" + item.unitName

        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_project_details_commodity_photo)
            ?.glideLoader(null, null, null, holder.itemView, url = item.photoPath)

        holder.setText(R.id.tv_list_item_project_details_commodity_name, item.itemName)
            .setText(R.id.tv_list_item_project_details_commodity_price, price)
            .setVisible(R.id.v_list_item_project_details_commodity_bottom_line, isShowBottomLine)
    }

}

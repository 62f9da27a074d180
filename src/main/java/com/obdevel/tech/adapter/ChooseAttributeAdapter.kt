/*
 * Binds each CatalogSku to a row showing skuName and a checked or unchecked box taken from
 * isSelect; after isSelect changes, a notify call is needed before the row is redrawn.
 */
package com.obdevel.tech.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.tech.R
import com.obdevel.tech.api.CatalogSku

/**
 * SKU rows of ChooseAttributeDialogFragment; the check mark follows each item's isSelect.
 */
class ChooseAttributeAdapter : BaseQuickAdapter<CatalogSku, BaseViewHolder>(R.layout.list_item_choose_attribute) {
    override fun convert(holder: BaseViewHolder, item: CatalogSku) {
        holder.setText(R.id.tv_list_item_choose_attribute_name, item.skuName)
            .setImageResource(R.id.iv_list_item_choose_attribute_check, if (item.isSelect) R.mipmap.iv_check_box_60_select else R.mipmap.iv_check_box_60_normal)
    }
}

package com.obdevel.common.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.common.R

/**
 * 图片网格（只展示）
 */
class GridImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.grid_item_image) {

    /**
     * clear 为 true 时替换原有图片，否则追加
     */
    fun insertImages(photos: List<String>, clear: Boolean) {
        if (clear) setList(photos) else addData(photos)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<AppCompatImageView>(R.id.iv_grid_item_image).glideLoader(view = holder.itemView, url = item, isCenterCrop = true)
    }
}

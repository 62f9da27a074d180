/*
 * Binds each ProjectDetailBean.ProjectSku to a service row. Tapping the rounded photo opens a
 * single-image viewer. Taps on the doubt icon are forwarded to the adapter's item-child click
 * listener. The row also shows the name, the duration in minutes and the price. The money label
 * and the corner radius are read lazily from resources on the first bind.
 */
package com.obdevel.tech.ui.activity.service.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draggable.library.extension.ImageViewerHelper
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.ProjectDetailBean

import kotlin.collections.listOf

class ProjectDetailsSkuAdapter : BaseQuickAdapter<ProjectDetailBean.ProjectSku, BaseViewHolder>(R.layout.list_item_project_details_sku) {

    private val _moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }
    /**
     * The dimension is in pixels and is truncated to Int when passed to glideRoundLoader.
     */
    private val _photoRadius by lazy { context.resources.getDimension(R.dimen.dp_4) }

    override fun convert(holder: BaseViewHolder, item: ProjectDetailBean.ProjectSku) {

        var photoPath = ""
        //设置照片
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_project_details_sku_photo)?.run {
            // A null photo path becomes an empty string. The click listener captures this same
            // value, so the viewer opens the photo that is shown.
            photoPath = item.photoPath ?: ""
            glideRoundLoader(null, null, null, holder.itemView, false, photoPath, _photoRadius.toInt())
            setOnClickListener {
                ImageViewerHelper.showImages(context, listOf(photoPath), 0, true)
            }
        }

        //设置疑问图标点击
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_project_details_sku_default_service_price_doubt)?.run {
            loaderIcon(null, null, null, holder.itemView, R.string.icon_doubt_circle_gray)
            setOnClickListener {
                // The click is forwarded by hand with layoutPosition, so the host listener
                // receives the icon view and the row position.
                getOnItemChildClickListener()?.onItemChildClick(this@ProjectDetailsSkuAdapter, it, holder.layoutPosition)
            }
        }

        // For example, times 30 gives "30分钟".
        val serviceTime = "${item.times}分钟"
        // Unlike the commodity row, no slash goes between the price and item.unit.
        val price = _moneyUnit + ValueUtil.moneyPointsTransition(item.price) + item.unit

        holder.setText(R.id.tv_list_item_project_details_sku_name, item.name)
            .setText(R.id.tv_list_item_project_details_sku_service_time, serviceTime)
            .setText(R.id.tv_list_item_project_details_sku_default_service_price, price)
    }

}

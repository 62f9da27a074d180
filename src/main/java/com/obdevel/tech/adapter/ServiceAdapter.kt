/*
 * Renders pages of service projects. Each row shows a rounded main image, the name, the
 * description, a sold count, a sale-state label with its colour, a price prefixed by a unit label
 * and a top-state badge. convert fills most views through one chain of holder calls and hands the
 * state label and the price to two private helpers. LoadMoreModule lets further pages be appended
 * to the same list.
 */
package com.obdevel.tech.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.NoSpaceTextView
import com.obdevel.tech.R
import com.obdevel.tech.api.ProjectBean

class ServiceAdapter : BaseQuickAdapter<ProjectBean, BaseViewHolder>(R.layout.list_item_service), LoadMoreModule {
    /**
     * Lazy, so the unit label is read from resources on first use rather than when the adapter is
     * constructed.
     */
    private val moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }

    override fun convert(holder: BaseViewHolder, item: ProjectBean) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_service_photo)?.apply {
            glideRoundLoader(
                null, null, null, holder.itemView, true, item.mainImage,
                this@ServiceAdapter.context.resources.getDimension(R.dimen.dp_4).toInt()
            )
        }
        // A null description becomes an empty string before it is set.
        val des = item.description ?: ""
        val orderNum = "已售：${item.orderNum}"
        holder.setText(R.id.tv_list_item_service_name, item.projectName)
            .setText(R.id.tv_list_item_service_des, des)
            .setText(R.id.tv_list_item_service_order_num, orderNum)
            .apply {
                setStatus(this, item)
                setPriceText(this, item)
            }.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_service_top)?.apply {
                // INVISIBLE rather than GONE keeps the badge's space in the layout whenever
                // topState is anything other than 1.
                visibility = if (item.topState == 1) View.VISIBLE else View.INVISIBLE
                loaderIcon(null, null, null, holder.itemView, R.string.iv_service_top)
            }
    }

    private fun setStatus(holder: BaseViewHolder, item: ProjectBean) {
        holder.getViewOrNull<NoSpaceTextView>(R.id.tv_list_item_service_state)?.apply {
            // saleState 1 picks the first label with the F14849 colour. Every other value,
            // including 0 or any unknown code, gets the second label in 999999.
            val text = if (item.saleState == 1) "已上架" else "已下架"
            val color = if (item.saleState == 1) R.color.color_text_F14849 else R.color.color_text_999999
            setText(text)
            fastSetTextColor(color)
        }
    }

    private fun setPriceText(holder: BaseViewHolder, item: ProjectBean) {
        holder.getViewOrNull<NoSpaceTextView>(R.id.tv_list_item_service_price)?.apply {
            // The raw price goes through ValueUtil.moneyPointsTransition before the lazily read
            // unit label is put in front of it.
            text = moneyUnit + ValueUtil.moneyPointsTransition(item.price)
        }
    }
}

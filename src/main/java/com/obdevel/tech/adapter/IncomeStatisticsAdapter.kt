/*
 * Binds order income rows: a rounded photo loaded by glideRoundLoader from photoPath, the project
 * name, service date and time joined by a space, and manHour converted through
 * ValueUtil.timesPointsTransition as the price text; LoadMoreModule adds paging support.
 */
package com.obdevel.tech.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.OrderIncomeList

class IncomeStatisticsAdapter : BaseQuickAdapter<OrderIncomeList, BaseViewHolder>(R.layout.item_income_statistics),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: OrderIncomeList) {
        holder.getView<AppCompatImageView>(R.id.head_iv).glideRoundLoader(view = holder.itemView, url = item.photoPath)
        holder.setText(R.id.tv_view_tech_mine_login_name, item.projectName)
        holder.setText(R.id.time_tv, item.serviceDate+" "+item.serviceTime)
        holder.setText(R.id.price_tv, ValueUtil.timesPointsTransition(item.manHour).toString())
    }
}

/*
 * Binds wallet records into rows that show the name, a signed amount in yuan and a date, while
 * LoadMoreModule adds paged loading.
 */
package com.obdevel.tech.ui.activity.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.WalletListBean

class SecurityMoneyDetailsAdapter : BaseQuickAdapter<WalletListBean, BaseViewHolder>(R.layout.list_item_security_money_details), LoadMoreModule {

    private val dateFormat = "yyyy-MM-dd"

    override fun convert(holder: BaseViewHolder, item: WalletListBean) {
        // createTime is in seconds and is scaled to milliseconds below; null becomes 0.
        val time = item.createTime ?: 0L
        val money = item.orderFee ?: 0
        // Only cashType 1 is shown as income; any other value, including null, gets a minus sign.
        val state = if (item.cashType == 1) "+" else "-"
        val price = state + ValueUtil.moneyPointsTransition(money) + "元"
        // A time of 1700000000 becomes 1700000000000 ms, formatted as a date with no time part.
        val strTime = TimeUtils.getDateTimerToString(time * 1000, dateFormat)
        holder.setText(R.id.tv_list_item_security_money_details_name, item.name)
            .setText(R.id.tv_list_item_security_money_details_price, price)
            .setText(R.id.tv_list_item_security_money_details_date, strTime)
    }

}

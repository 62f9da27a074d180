/*
 * Binds wallet flow records into rows with a title, a signed amount and a creation date, then
 * fills a child container with label/value pairs chosen by the record's tradeType. Each bind
 * clears that container first and adds one inflated pair view per detail line through
 * insertChildDesView, so a recycled row never keeps pairs from an earlier record. LoadMoreModule
 * is mixed in, so paging goes through the base library's load-more support.
 */
package com.obdevel.tech.adapter

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.WalletListBean

class AccountFlowAdapter : BaseQuickAdapter<WalletListBean, BaseViewHolder>(
    R.layout.list_item_account_flow
), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: WalletListBean) {
        // Null fee, createTime and dateTime fall back to 0, so a record missing them still binds
        // and shows an amount of 0 and the formatted zero timestamp.
        val amount: Int = item.orderFee ?: 0
        val createTime: Long = item.createTime ?: 0
        val dateTime: Long = item.dateTime ?: 0
        // Only cashType 1 counts as income; every other value, null included, gets a minus sign,
        // e.g. orderFee 1250 with cashType 2 becomes "-", then the converted 1250, then the yuan
        // suffix.
        val amountPrefix: String = if (item.cashType == 1) "+" else "-"
        val mAmountStr: String = amountPrefix + ValueUtil.moneyPointsTransition(amount) + "元"
        // Timestamps are multiplied by 1000 before formatting, so 1700000000 is passed on as
        // 1700000000000; the row shows only the day, while the detail lines add hours and minutes.
        val mDateStr: String = TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd")
        holder.setText(R.id.tv_list_item_account_flow_title, item.name)
            .setText(R.id.tv_list_item_account_flow_money, mAmountStr)
            .setText(R.id.tv_list_item_account_flow_date, mDateStr)
        val mChildViewGroup: LinearLayoutCompat =
            holder.getView(R.id.ll_list_item_account_flow_child_des)
        // Needed because holders are recycled: without it the pairs from the record previously
        // bound to this view would stay above the new ones.
        mChildViewGroup.removeAllViews()
        // Unlisted values, including a null tradeType and 5 to 8, fall through to the else branch
        // with order number and trade time.
        when (item.tradeType) {
            -1, 0 -> {
                // Overrides the title set above from item.name; state 0 picks the submitted text
                // and any other state, null too, the success text.
                val title: String = if (item.state == 0) "提现申请提交" else "提现成功"
                holder.setText(R.id.tv_list_item_account_flow_title, title)
                val msg1: String = "提现银行:"
                val msg2: String? = item.bankName
                insertChildDesView(mChildViewGroup, msg1, msg2 ?: "")
                val msg3: String = "到账时间:"
                val msg4: String = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView(mChildViewGroup, msg3, msg4)
            }

            1 -> {
                val msg1: String = "订单编号:"
                val msg2: String = item.outOrderNo ?: ""
                insertChildDesView(mChildViewGroup, msg1, msg2)
                val msg3: String = "到账时间:"
                val msg4: String = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView(mChildViewGroup, msg3, msg4)
            }

            2 -> {
                val msg1: String = "扣减账户:"
                // For this branch and the next two the account value is fixed text, not taken from
                // the record.
                val msg2: String = "我的钱包"
                insertChildDesView(mChildViewGroup, msg1, msg2)

                val msg3: String = "扣减说明:"
                val msg4: String = item.remark ?: ""
                insertChildDesView(mChildViewGroup, msg3, msg4)
                val msg5: String = "扣减时间:"
                val msg6: String = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView(mChildViewGroup, msg5, msg6)
            }

            3 -> {
                val msg1: String = "赔付账户:"
                val msg2: String = "我的钱包"
                insertChildDesView(mChildViewGroup, msg1, msg2)
                val msg3: String = "赔付说明:"
                val msg4: String = item.remark ?: ""
                insertChildDesView(mChildViewGroup, msg3, msg4)
                val msg5: String = "到账时间:"
                val msg6: String = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView(mChildViewGroup, msg5, msg6)
            }

            4 -> {
                val msg1: String = "缴纳账户:"
                val msg2: String = "我的钱包"
                insertChildDesView(mChildViewGroup, msg1, msg2)
                val msg3: String = "缴纳时间:"
                val msg4: String = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView(mChildViewGroup, msg3, msg4)
            }

            9, 10, 11 -> {
                val msg1: String = "到账说明:"
                val msg2: String = item.remark ?: ""
                insertChildDesView(mChildViewGroup, msg1, msg2)
                val msg3: String = "到账时间:"
                val msg4: String = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView(mChildViewGroup, msg3, msg4)
            }

            else -> {
                val msg1: String = "订单编号:"
                val msg2: String = item.outOrderNo ?: ""
                insertChildDesView(mChildViewGroup, msg1, msg2)
                val msg3: String = "交易时间:"
                val msg4: String = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView(mChildViewGroup, msg3, msg4)
            }
        }
    }

    private fun insertChildDesView(childViewGroup: LinearLayoutCompat, label: String, value: String) {
        // Inflating with a null parent drops the root's layout_ attributes from the XML; addView
        // then gives the pair view the container's default layout params.
        val itemView: View = LayoutInflater.from(childViewGroup.context).inflate(R.layout.view_list_item_account_flow_child_des, null, false)
        val mLabelTv: AppCompatTextView =
            itemView.findViewById(R.id.tv_view_list_item_account_flow_child_des_label)
        val mValueTv: AppCompatTextView =
            itemView.findViewById(R.id.tv_view_list_item_account_flow_child_des)
        mLabelTv.text = label
        mValueTv.text = value
        childViewGroup.addView(itemView)
    }
}

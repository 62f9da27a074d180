/*
 * Binds order records to list rows. Each row is built from a titled status, project details with
 * an appointment window, a nested list of active add-on items, a nested list of extra-time
 * charges, and a bar of action buttons. The buttons come from OrderListAdapterOperationHelp. The
 * ten nullable click callbacks assigned on this adapter by its host are handed to that helper on
 * every bind. LoadMoreModule mixes in the base library's load-more support.
 */
package com.obdevel.tech.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.OrderListBean
import com.obdevel.tech.ui.activity.order.help.OrderListAdapterOperationHelp
import com.obdevel.tech.ui.activity.order.help.OrderStateUtil

/**
 * 订单列表适配器
 *
 */
@SuppressLint("SetTextI18n")
class OrderListAdapter : BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.list_item_order_list),
    LoadMoreModule {
    /**
     * Corner radius in pixels for the project photo. It is resolved from dp_5 on first use and
     * reused for every row.
     */
    private val photoRadius by lazy {
        context.resources.getDimension(com.obdevel.common.R.dimen.dp_5).toInt()
    }

    /**
     * Currency prefix read once and shared with both child adapters, so every amount in a row uses
     * the same unit string.
     */
    private val moneyUnit by lazy {
        context.resources.getString(com.obdevel.common.R.string.money_unit_label)
    }

    /**
     * 确认订单
     */
    var clickConfirmOrder: ((OrderListBean) -> Unit)? = null

    /**
     * 拒绝接单
     */
    var clickRefuse: ((OrderListBean) -> Unit)? = null

    /**
     * 开始服务
     */
    var clickStartService: ((OrderListBean) -> Unit)? = null

    /**
     * 报警
     */
    var clickCallThePolice: ((OrderListBean) -> Unit)? = null

    /**
     * 到达地点
     */
    var clickToMap: ((OrderListBean) -> Unit)? = null

    /**
     * 完成订单
     */
    var clickOrderCompleted: ((OrderListBean) -> Unit)? = null

    /**
     * 同意退款
     */
    var clickRefundAgree: ((OrderListBean) -> Unit)? = null

    /**
     * 呼叫客户
     */
    var clickCallUser: ((OrderListBean) -> Unit)? = null

    /**
     * 申请加钟加价
     */
    var clickApplyPlusOrder: ((OrderListBean) -> Unit)? = null

    /**
     * 取消加钟加价
     */
    var clickCancelPlusOrder: ((OrderListBean) -> Unit)? = null

    /**
     * Each bind rewrites every section from the item alone, because the holder may still show a
     * previously bound order. The five steps write to separate views and do not use each other's
     * results.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: OrderListBean
    ) {
        setTitleView(holder, item)
        setProjectView(holder, item)
        setCommodityView(holder, item)
        setPlusOrderView(holder, item)
        setOperationView(holder, item)
    }

    /**
     * 设置标题样式
     */
    private fun setTitleView(holder: BaseViewHolder, item: OrderListBean) {
        // A null shop name becomes an empty string, so a recycled row does not keep the old title.
        holder.setText(R.id.tv_list_item_order_list_title, item.shopName ?: "")
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_list_status)?.apply {
            text = OrderStateUtil.getOrderListState(item.state)
            // Compares the label returned by OrderStateUtil. Completed (已完成), reviewed (已评价) and
            // cancelled (已取消) are grey, and every other label, including an unrecognised one, is
            // red.
            val textColor = if (text == "已完成" || text == "已评价" || text == "已取消") {
                R.color.color_text_999999
            } else {
                R.color.color_text_F14849
            }
            fastSetTextColor(textColor)
        }
    }

    /**
     * 设置项目样式
     */
    private fun setProjectView(holder: BaseViewHolder, item: OrderListBean) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_oder_list_photo)?.apply {
            glideRoundLoader(
                view = holder.itemView,
                isCenterCrop = true,
                url = item.photoPath,
                radius = photoRadius,
            )
        }

        // Quantity is shown as "x" plus num, so num 2 gives x2. A missing address or distance is
        // passed to the distance formatter as 0.0.
        holder.setText(R.id.tv_list_item_order_list_project_name, item.projectName)
            .setText(R.id.tv_list_item_order_list_child_sku_name, item.skuName)
            .setText(R.id.tv_list_item_order_list_child_sku_number, "x${item.num}")
            .setText(
                R.id.tv_list_item_oder_list_distance,
                "距您${ValueUtil.distanceMToKm(item.orderAddress?.distance ?: 0.0)}km"
            )

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_list_service_date)?.apply {
            val serviceDate = item.serviceDate ?: ""
            val serviceTime = item.serviceTime ?: ""

            val resultTimerString = "$serviceDate $serviceTime"
            val startTimer = TimeUtils.getStringToDateTimer(resultTimerString, "yyyy-MM-dd HH:mm")
            // The appointment window always ends 30 minutes after its start: 60 * 1000 * 30 =
            // 1,800,000 ms is added to the parsed start, so a service time of 14:00 shows as
            // 14:00~14:30.
            val endTimerString = TimeUtils.getDateTimerToString(startTimer + 60 * 1000 * 30, "HH:mm")
            // The window text is used only when both date and time are non-empty. Otherwise the
            // row says nothing is booked yet.
            text = if (serviceDate.isNotEmpty() && serviceTime.isNotEmpty()) {
                "预约时间：${serviceDate} ${serviceTime}~$endTimerString"
            } else {
                "预约时间：暂未预约"
            }
        }
    }

    /**
     * 设置商品样式
     */
    private fun setCommodityView(holder: BaseViewHolder, item: OrderListBean) {
        // Only order items whose state equals 1 are listed. Items in any other state, or a null
        // orderItemList, leave the list empty.
        val commodityList = arrayListOf<OrderListBean.CommodityBean>()
        item.orderItemList?.forEach { commodityBean ->
            if (commodityBean.state == 1) {
                commodityList.add(commodityBean)
            }
        }

        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_commodity)?.apply {
            // A new child adapter is created and attached on every bind, so no rows from a
            // recycled holder's earlier order remain. Nested scrolling is turned off so the inner
            // list does not take part in the outer list's scrolling.
            val commodityAdapter = ChildCommodityAdapter(moneyUnit)
            isNestedScrollingEnabled = false
            adapter = commodityAdapter
            commodityAdapter.setList(commodityList)
            // The section is hidden when no item passed the state filter.
            visibility = if(commodityList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * 设置加钟加价样式
     */
    private fun setPlusOrderView(holder: BaseViewHolder, item: OrderListBean) {
        holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_list_plus_order)?.apply {
            // A null lastSubOrderState becomes -1, which is outside the 0/1 check in
            // ChildPlusOrderAdapter, so no payment prompt is shown.
            val plusOrderAdapter = ChildPlusOrderAdapter(moneyUnit, item.lastSubOrderState ?: -1)
            isNestedScrollingEnabled = false
            adapter = plusOrderAdapter
            plusOrderAdapter.setList(item.orderSubList)
            // Visibility is judged from the child adapter's data after setList rather than from
            // orderSubList itself.
            visibility = if(plusOrderAdapter.data.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * 设置本单收入
     */
    private fun setIncomePriceText(tv: AppCompatTextView?, incomePrice: Int) {
        val price = moneyUnit + ValueUtil.moneyPointsTransition(incomePrice)
        val text = "本单收入${price}"
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F14849)),
            4,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_20).toInt()),
            (4 + moneyUnit.length),
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tv?.apply {
            this.text = spannableString
        }
    }

    /**
     * 设置操作样式
     */
    private fun setOperationView(holder: BaseViewHolder, item: OrderListBean) {
        val operationView = holder.getViewOrNull<LinearLayoutCompat>(R.id.root_list_item_order_list_operation)
        operationView?.apply {
            // Buttons from the previously bound order are cleared first. Without this, a recycled
            // row would pile up buttons from every bind.
            removeAllViews()
            // The callbacks are copied into the helper at bind time. Changing a callback on this
            // adapter therefore only affects rows bound afterwards. setOrderOperationView then
            // fills this layout for the order.
            OrderListAdapterOperationHelp(context, this, item).apply {
                this.clickConfirmOrder = this@OrderListAdapter.clickConfirmOrder
                this.clickRefuse = this@OrderListAdapter.clickRefuse
                this.clickStartService = this@OrderListAdapter.clickStartService
                this.clickCallThePolice = this@OrderListAdapter.clickCallThePolice
                this.clickToMap = this@OrderListAdapter.clickToMap
                this.clickOrderCompleted = this@OrderListAdapter.clickOrderCompleted
                this.clickRefundAgree = this@OrderListAdapter.clickRefundAgree
                this.clickCallUser = this@OrderListAdapter.clickCallUser
                this.clickApplyPlusOrder = this@OrderListAdapter.clickApplyPlusOrder
                this.clickCancelPlusOrder = this@OrderListAdapter.clickCancelPlusOrder
            }.setOrderOperationView()
            // The bar is hidden when the helper added no buttons for this order.
            visibility = if (childCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * 加项商品
     */
    private class ChildCommodityAdapter(private val moneyUnit: String) : BaseQuickAdapter<OrderListBean.CommodityBean, BaseViewHolder>(R.layout.list_item_order_list_child_commodity){
        override fun convert(
            holder: BaseViewHolder,
            item: OrderListBean.CommodityBean
        ) {
            // The shown count excludes refunded units, and the price line is the unit price times
            // that count before money formatting. For example, price 500, quantity 3 and
            // refundQuantity 1 show x2 and pass 1000 to moneyPointsTransition.
            val childCommodityNumber = item.quantity - item.refundQuantity
            holder.setText(
                R.id.tv_list_item_order_list_child_commodity_price,
                moneyUnit + ValueUtil.moneyPointsTransition(item.price * childCommodityNumber)
            )
                .setText(R.id.tv_list_item_order_list_child_commodity_name, item.name)
                .setText(R.id.tv_list_item_order_list_child_commodity_number, "x$childCommodityNumber")

            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list_child_commodity_icon)?.apply {
                // Every row loads the same icon resource, whatever the item.
                loaderIcon(
                    view = holder.itemView,
                    res = R.string.iv_order_list_child_commodity
                )
            }
        }

    }

    /**
     * 加钟加价
     */
    private class ChildPlusOrderAdapter(private val moneyUnit: String, private val lastSubOrderState: Int) : BaseQuickAdapter<OrderListBean.OrderSub, BaseViewHolder>(R.layout.list_item_order_list_child_plus_order){
        override fun convert(
            holder: BaseViewHolder,
            item: OrderListBean.OrderSub
        ) {
            val price = ValueUtil.moneyPointsTransition(item.orderFee)
            holder.setText(
                R.id.tv_list_item_order_list_child_plus_order_price,
                if (lastSubOrderState == 0 || lastSubOrderState == 1) {
                    "需支付  " + moneyUnit + price
                } else {
                    moneyUnit + price
                }
            )
                .setText(R.id.tv_list_item_order_list_child_plus_order_des, item.name)
                .setText(R.id.tv_list_item_order_list_child_plus_order_label, "加钟加价")

            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list_child_plus_order_icon)?.apply {
                loaderIcon(
                    view = holder.itemView,
                    res = com.obdevel.common.R.string.iv_order_list_child_plus_order
                )
            }
        }

    }

}

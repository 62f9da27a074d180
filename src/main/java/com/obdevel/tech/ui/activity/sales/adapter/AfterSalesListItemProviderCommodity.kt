/*
 * Binds one commodity after-sales row (item type 2): shop, SKU, quantity, refund total, colored
 * state text, unit price and rounded photo. It then adds a tip block for selected states and a
 * strip of operation buttons. Button building and money formatting are handed to a lazily created
 * helper, which gets the listener just before it builds the buttons. The same listener also fires
 * when the whole row is clicked.
 */
package com.obdevel.tech.ui.activity.sales.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.AfterSalesListBean
import com.obdevel.tech.ui.activity.order.help.OrderStateUtil
import com.obdevel.tech.ui.activity.sales.help.AfterSalesListAdapterUiHelp

internal class AfterSalesListItemProviderCommodity : BaseItemProvider<AfterSalesListBean>() {

    var listenerLookDetails: ((AfterSalesListBean) -> Unit)? = null
    /**
     * Created on first bind, so the provider's context is read only once rows are being drawn, not
     * at construction.
     */
    private val uiHelp by lazy { AfterSalesListAdapterUiHelp(context) }

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.list_item_after_sales_list_type_commodity


    override fun convert(helper: BaseViewHolder, item: AfterSalesListBean) {
        // Unit price is the refund total spread evenly over the quantity, e.g. a total of 3000 for
        // 3 items gives 1000.
        val price = item.reverseTotalFee / item.reverseQuantity
        val count = "x${item.reverseQuantity}"
        val fee = "退款：${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"

        helper
            .setText(R.id.tv_list_item_after_sales_list_type_commodity_shop_name, item.shopName)
            .setText(R.id.tv_list_item_after_sales_list_type_commodity_name, item.skuName)
            .setText(R.id.tv_list_item_after_sales_list_type_commodity_count, count)
            .setText(R.id.tv_list_item_after_sales_list_type_commodity_refund_fee, fee)

        helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_commodity_state)?.run {
            text = OrderStateUtil.getAfterSalesStateStr(item.state)
            // Two finished states are shown in grey; every other state text is red.
            fastSetTextColor(if (text == "已退款" || text == "重新服务完成") R.color.color_text_999999 else R.color.color_text_F14849)
        }

        uiHelp.setFeeTextValue(
            helper.getViewOrNull(R.id.tv_list_item_after_sales_list_type_commodity_price),
            price
        )

        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_after_sales_list_type_commodity_photo)?.run {
            glideRoundLoader(
                view = helper.itemView,
                url = item.photoPath,
                radius = uiHelp.photoRadius
            )
        }
        setCommodityTipValue(helper, item)
        setOperationValue(helper, item)
    }

    private fun setOperationValue(helper: BaseViewHolder, item: AfterSalesListBean) {
        helper.getViewOrNull<LinearLayoutCompat>(R.id.root_list_item_after_sales_list_type_commodity_operation)?.let {
            // Rows are recycled, so buttons left from the previous item are cleared before new
            // ones are added.
            it.removeAllViews()
            uiHelp.listenerLookDetails = listenerLookDetails
            uiHelp.setOperationValue(it, item)
            // The strip is hidden when the helper added no buttons for this state.
            it.visibility = if (it.childCount > 0) View.VISIBLE else View.GONE
        }
    }

    private fun setCommodityTipValue(helper: BaseViewHolder, item: AfterSalesListBean) {
        // Only these states show the tip block; e.g. state 308 makes it visible with the
        // refund-failed label and a factory refund-failure message that carries the formatted
        // total.
        val visible = when (item.state) {
            102, 209, 210, 307, 308, 407, 409, 410, 411, 501, 502, 503 -> true
            else -> false
        }
        helper.getViewOrNull<View>(R.id.root_list_item_after_sales_list_type_commodity_tip)?.visibility =
            if (visible) View.VISIBLE else View.GONE

        if (visible) {
            val label = when (item.state) {
                102, 209, 307 -> "退款成功"

                210, 308 -> "退款失败"

                407, 409, 410, 411 -> "重新服务"

                501, 502, 503 -> "售后关闭"

                else -> ""
            }

            val tip = when (item.state) {
                102, 209
                -> "用户退款成功${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"

                407
                -> "服务方将重新为用户进行服务"

                210
                -> "用户退款失败${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"

                307
                -> "工厂退款成功${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"

                308
                -> "工厂退款失败${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"

                409
                -> "服务方正在重新为用户进行服务"

                410
                -> "已完成，订单已完结"

                411
                -> "服务方已重新完成对本次服务"

                501
                -> "用户已取消本次售后申请，订单关闭"

                // Closed states 502 and 503 show the record's reason, or an empty string when it
                // is null.
                502, 503
                -> item.reason ?: ""

                else -> ""
            }
            // Text is set only when the block is visible; a hidden block may keep a recycled row's
            // old text.
            helper.setText(R.id.tv_list_item_after_sales_list_type_commodity_tip_label, label)
            helper.setText(R.id.tv_list_item_after_sales_list_type_commodity_tip, tip)
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: AfterSalesListBean, position: Int) {
        // Runs the library's default click handling first, then opens details through the listener
        // if one is set.
        super.onClick(helper, view, data, position)
        listenerLookDetails?.invoke(data)
    }
}

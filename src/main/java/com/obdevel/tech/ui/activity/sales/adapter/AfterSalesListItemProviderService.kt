/*
 * Binds one after-sales row of view type 1 from an AfterSalesListBean. convert fills the shop,
 * project, SKU, quantity, photo, fee and appointment fields, then calls setServiceTipValue for the
 * state tip block and setOperationValue for the action buttons. The listenerLookDetails callback
 * is used in two places: it is copied onto the lazily built uiHelp before each button rebuild, and
 * it is invoked directly when the row is clicked.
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
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.AfterSalesListBean
import com.obdevel.tech.ui.activity.order.help.OrderStateUtil
import com.obdevel.tech.ui.activity.sales.help.AfterSalesListAdapterUiHelp

/**售后列表 item*/
internal class AfterSalesListItemProviderService : BaseItemProvider<AfterSalesListBean>() {
    /**
     * Built lazily, so context is first read when a row binds rather than when the provider is
     * constructed.
     */
    private val uiHelp: AfterSalesListAdapterUiHelp by lazy { AfterSalesListAdapterUiHelp(context) }

    //查看详情
    var listenerLookDetails: ((AfterSalesListBean) -> Unit)? = null

    /**
     * The adapter routes items to this provider by this value.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int get() {
        return R.layout.list_item_after_sales_list_type_service
    }

    override fun convert(helper: BaseViewHolder, item: AfterSalesListBean) {
        val projectDes = item.description ?: ""
        val serviceDate = item.serviceDate ?: ""
        val serviceTime = item.serviceTime ?: ""
        // A quantity of 2 displays as x2.
        val reverseQuantity = "x${item.reverseQuantity}"
        val skuName = item.skuName ?: ""
        val startTime = serviceDate + " " + serviceTime
        // The parse runs even when the date or time is empty, but its result is shown only when
        // both are non-empty.
        val startTimeSpan = TimeUtils.getStringToDateTimer(startTime, "yyyy-MM-dd HH:mm")
        // The end time is the parsed start plus 30 minutes in milliseconds, so a start of 14:00
        // displays as 14:00~14:30.
        val endTime = TimeUtils.getDateTimerToString(startTimeSpan + (30 * 60 * 1000), "HH:mm")
        val appointmentTime = if (serviceDate.isNotEmpty() && serviceTime.isNotEmpty()) {
            "预约时间：$serviceDate $serviceTime~$endTime"
        } else {
            "预约时间：暂未预约"
        }
        helper.setText(R.id.tv_list_item_after_sales_list_type_service_shop_name, item.shopName)
            .setText(R.id.tv_list_item_after_sales_list_type_service_project_name, item.projectName)

            .setText(R.id.tv_list_item_apply_after_sales_service_sku_number, reverseQuantity)
            .setText(R.id.tv_list_item_apply_after_sales_service_sku_name, skuName)
            .setText(R.id.tv_list_item_after_sales_list_type_service_project_des, projectDes)

            .apply {
                // The colour follows the mapped state text: grey only for the refunded and
                // re-service-completed texts, red for every other state.
                getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_service_state)?.let {
                    it.text = OrderStateUtil.getAfterSalesStateStr(item.state)
                    it.fastSetTextColor(
                        if (it.text == "已退款" || it.text == "重新服务完成") R.color.color_text_999999 else R.color.color_text_F14849
                    )
                }

                // The photo is center-cropped and given uiHelp's corner radius.
                getViewOrNull<AppCompatImageView>(R.id.iv_list_item_after_sales_list_type_service_photo)?.let {
                    it.glideRoundLoader(
                        view = itemView,
                        isCenterCrop = true,
                        url = item.photoPath,
                        radius = uiHelp.photoRadius
                    )
                }

                getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_service_service_date)?.let {
                    it.text = appointmentTime
                }

                // Fee formatting is left to uiHelp, which receives the view even when it is null.
                uiHelp.setFeeTextValue(
                    getViewOrNull<AppCompatTextView>(R.id.tv_list_item_after_sales_list_type_service_order_fee),
                    item.reverseTotalFee
                )


                //售后服务状态
                setServiceTipValue(this, item)

                //售后操作按钮
                setOperationValue(this, item)
            }
    }

    /**售后处理的操作*/
    private fun setOperationValue(helper: BaseViewHolder, item: AfterSalesListBean) {
        helper.getViewOrNull<LinearLayoutCompat>(R.id.root_list_item_after_sales_list_type_service_operation)?.let {
            // Recycled rows still hold buttons from their previous item, so the container is
            // cleared first; otherwise buttons would pile up on each bind.
            it.removeAllViews()
            // The callback is copied on every bind, so a listener set after the first bind still
            // reaches the helper's buttons.
            uiHelp.listenerLookDetails = listenerLookDetails
            uiHelp.setOperationValue(it, item)
            // The container collapses when the helper added no buttons for this state.
            it.visibility = if (it.childCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**售后处理中、处理完成*/
    private fun setServiceTipValue(helper: BaseViewHolder, item: AfterSalesListBean) {
        // Only these twelve state codes show the tip block; every other code hides it.
        val isShowRoot = when (item.state) {
            102, 209, 210, 307, 308, 407, 409, 410, 411, 501, 502, 503 -> {
                true
            }
            else -> {
                false
            }
        }
        helper.getViewOrNull<View>(R.id.root_list_item_after_sales_list_type_service_tip)?.let {
            it.visibility = if (isShowRoot) View.VISIBLE else View.GONE
        }
        // When the block is hidden, its label and text are left unchanged.
        if (!isShowRoot) return
        // For example, state 308 gives the refund-failed label, and the tip below gives the
        // factory-refund-failed text followed by the unit and fee.
        val stateLabel = when (item.state) {
            102 -> "退款成功"
            209 -> "退款成功"
            210 -> "退款失败"
            307 -> "退款成功"
            308 -> "退款失败"
            407 -> "重新服务"
            409, 410, 411 -> "重新服务"
            501, 502, 503 -> "售后关闭"
            else -> ""
        }
        val tipText = when (item.state) {
            // Refund tips append uiHelp.moneyUnit and reverseTotalFee as converted by
            // ValueUtil.moneyPointsTransition.
            102 -> "用户退款成功${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"
            209 -> "用户退款成功${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"
            210 -> "用户退款失败${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"
            307 -> "工厂退款成功${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"
            308 -> "工厂退款失败${uiHelp.moneyUnit}${ValueUtil.moneyPointsTransition(item.reverseTotalFee)}"

            407 -> "服务方将重新为用户进行服务"
            409 -> "服务方正在重新为用户进行服务"
            410 -> "已完成，订单已完结"
            411 -> "服务方已重新完成对本次服务"

            501 -> "用户已取消本次售后申请，订单关闭"
            // States 502 and 503 show the bean's own reason, or an empty tip when it is null.
            502 -> item.reason ?: ""
            503 -> item.reason ?: ""
            else -> ""
        }
        helper.setText(R.id.tv_list_item_after_sales_list_type_service_tip_label, stateLabel)
        helper.setText(R.id.tv_list_item_after_sales_list_type_service_tip, tipText)
    }

    /**
     * A click on the row opens details through the same callback the helper's buttons use, and
     * does nothing when no callback is set.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: AfterSalesListBean, position: Int) {
        super.onClick(helper, view, data, position)
        listenerLookDetails?.invoke(data)
    }
}
